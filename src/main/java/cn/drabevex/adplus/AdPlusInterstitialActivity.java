/*
 * Base activity that asks for an interstitial once its data is initialised and keeps splash and
 * interstitial ads ready around navigation and app switches. The startActivity flag marks that
 * this activity is leaving on its own account, after an ad click or a launch, and is cleared in
 * onStart and onActivityResult. onStop preloads a splash only when that flag is clear and the app
 * went to the background, and onStart shows it on return. Launching with
 * REQUEST_FOR_RESULT_INTERSTITIAL_AD preloads an interstitial that onActivityResult shows.
 */
package cn.drabevex.adplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyApplicationManager;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

/**
 * 任何需要展示广告的界面，需要集成当前类
 */
public class AdPlusInterstitialActivity extends EasyActivity {

    /**
     * Request code that makes startActivityForResult preload an interstitial and makes
     * onActivityResult show it on return.
     */
    public static final int REQUEST_FOR_RESULT_INTERSTITIAL_AD = 20091;

    protected AdPlus adPlus;
    protected boolean showInterstitialAd = true;
    /**
     * Decides whether the AdPlusUtils interval check gates ads. It is read from the launching
     * intent in onCreate (default true) and replaced by the extra of any intent given to
     * startActivityForResult that carries one.
     */
    protected boolean adIntervalCheck = false;
    /**
     * True while this activity is leaving because of its own launch or an ad click, so that onStop
     * skips the background splash preload.
     */
    protected boolean startActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adPlus = new AdPlus();
        adIntervalCheck = BundleUtils.getExtra(getIntent(), "adIntervalCheck", true);
    }

    public boolean showInterstitialAd() {
        // Shown only when allowed, the interval check (unless turned off) passes and the channel
        // meta-data is not "google"; returns whether it was asked for.
        if (showInterstitialAd && (!adIntervalCheck || AdPlusUtils.adIntervalCheck(activity)) && !"google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            adPlus.loadInterstitialAd(activity, false, "", new AdPlus.AdPlusListener() {
                @Override
                public void onAdClicked(String adBaseType) {
                    // 广告被点击时，不用启动后台开屏广告
                    startActivity = true;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        showInterstitialAd();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Cleared on every start, so the flag covers only one trip away from this activity.
        startActivity = false;

        // Only a return from the background shows a splash; moving between this app's own screens
        // does not.
        if (!EasyApplicationManager.get().isAppBackToFront()) {
            return;
        }

        // The "google" channel loads the splash with no container. The other channels host it in a
        // splash dialog fragment that is dismissed when the ad closes.
        if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            if (!adPlus.isAdCached(activity, "splash_ad")) {
                return;
            }

            adPlus.loadSplashAd(activity, null, -1, -1, false, "", new AdPlus.AdPlusListener() {
                @Override
                public void onAdClicked(String adBaseType) {
                    // 广告被点击时，不用启动后台开屏广告
                    startActivity = true;
                }
            });
        } else {
            if (!adPlus.isAdCached(activity, "splash_ad")) {
                return;
            }

            AdPlusSplashDialogFragment.newInstance()
                    .setSplashAdListener(new AdPlusSplashDialogFragment.SplashAdListener() {
                        @Override
                        public void setSplashAd(AdPlusSplashDialogFragment dialogFragment, ViewGroup splash_container) {
                            adPlus.loadSplashAd(activity, splash_container, -1, -1, false, "", new AdPlus.AdPlusListener() {
                                @Override
                                public void onAdClicked(String adBaseType) {
                                    // 广告被点击时，不用启动后台开屏广告
                                    startActivity = true;
                                }

                                @Override
                                public void onAdClosed(String adBaseType) {
                                    AdPlusSplashDialogFragment.dismissCurrent(activity);
                                }
                            });
                        }
                    })
                    .show(activity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving for an ad click or for an activity started from here preloads nothing.
        if (startActivity) {
            return;
        }

        if (EasyApplicationManager.get().isAppFrontToBack()) {
            if (adIntervalCheck && !AdPlusUtils.adIntervalCheck(activity)) {
                return;
            }

            if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
                // With preload true the splash is only fetched and marked cached, ready for
                // onStart when the app comes back.
                adPlus.loadSplashAd(activity, null, -1, -1, true, "", null);
            } else {
                adPlus.loadSplashAd(activity, null, -1, -1, true, "", null);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Android's startActivity itself goes through startActivityForResult with request code -1.
        // The override below therefore also runs, but with that code it preloads nothing.
        startActivity = true;
        super.startActivity(intent);
    }

    public void startActivityForResult(Intent intent) {
        startActivityForResult(intent, REQUEST_FOR_RESULT_INTERSTITIAL_AD);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        startActivity = true;

        if (BundleUtils.hasExtra(intent, "adIntervalCheck")) {
            adIntervalCheck = BundleUtils.getExtra(intent, "adIntervalCheck", true);
        }

        // For example, startActivityForResult(intent) passes 20091, so an interstitial, or a
        // full-screen one on "google", is preloaded while the other activity is open.
        if (requestCode == REQUEST_FOR_RESULT_INTERSTITIAL_AD) {
            if (adIntervalCheck && !AdPlusUtils.adIntervalCheck(activity)) {
                return;
            }

            if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
                adPlus.loadInterstitialFullAd(activity, true, "", null);
            } else {
                adPlus.loadInterstitialAd(activity, true, "", null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return clears the flag. The preloaded ad is shown below only when isAdCached
        // confirms it is held.
        startActivity = false;

        if (requestCode == REQUEST_FOR_RESULT_INTERSTITIAL_AD) {
            if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
                if (!adPlus.isAdCached(activity, "interstitial_full_ad")) {
                    return;
                }
                adPlus.loadInterstitialFullAd(activity, false, "", new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClicked(String adBaseType) {
                        // 广告被点击时，不用启动后台开屏广告
                        startActivity = true;
                    }
                });
            } else {
                if (!adPlus.isAdCached(activity, "interstitial_ad")) {
                    return;
                }
                adPlus.loadInterstitialAd(activity, false, "", new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClicked(String adBaseType) {
                        // 广告被点击时，不用启动后台开屏广告
                        startActivity = true;
                    }
                });
            }
        }
    }
}
