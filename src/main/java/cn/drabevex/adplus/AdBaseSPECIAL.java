/*
 * Serves splash, banner, native and interstitial ads whose content comes from AdSpecialHttpClient,
 * under the base type "SPECIAL". Each load method reports onAdStarted and then requests the ad
 * kind. A result that arrives after the activity is destroyed is dropped. On success the ad is
 * stored in its field, and the caller's listener is wrapped so that clicks run the ad's action
 * through EasyTypeAction. The ad's view is then put in the container, or for a preload the kind is
 * only marked in the inherited adCachedMap. isAdCached reads those marks together with the stored
 * fields, destroy clears the fields, and full-screen interstitial and reward ads fail at once.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.drabevex.adplus.special.AdSpecialBanner;
import cn.drabevex.adplus.special.AdSpecialHttpClient;
import cn.drabevex.adplus.special.AdSpecialInterstitial;
import cn.drabevex.adplus.special.AdSpecialNative;
import cn.drabevex.adplus.special.AdSpecialSplash;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 特殊广告
 */

public class AdBaseSPECIAL extends AdBase {

    protected boolean hasInit = false;
    /**
     * Holds the last ad of each kind returned by a successful load, and each later success
     * replaces it. The click handlers and isAdCached read whichever ad is stored at that moment,
     * not necessarily the one that was shown.
     */
    private AdSpecialSplash splashAd;
    private AdSpecialBanner bannerAd;
    private AdSpecialNative nativeAd;
    private AdSpecialInterstitial interstitialAd;

    /**
     * A kind counts as cached only when its key is in adCachedMap and its ad object is still held,
     * and only the splash and interstitial kinds can answer true. For example, after an
     * "interstitial_ad" preload followed by destroy(), the key stays in the map but the field is
     * null, so the answer is false.
     */
    @Override
    public boolean isAdCached(Context context, String key) {
        if (adCachedMap.containsKey(key)) {
            if (TextUtils.equals(key, "splash_ad") && splashAd != null) {
                return true;
            } else if (TextUtils.equals(key, "interstitial_ad") && interstitialAd != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * This source needs no setup, so the callback is told at once.
     */
    @Override
    public void init(Activity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback) {
        callback.onInit();
    }

    @Override
    public void loadSplashAd(Activity activity, ViewGroup viewGroup, final int width, final int height, boolean preload, String position, final String adBaseType, final String appId, String unitId, final AdPlus.AdPlusListener adPlusListener) {
        // Every reported outcome follows this callback. If the activity is destroyed by the time
        // the result arrives, nothing further is reported.
        adPlusListener.onAdStarted(adBaseType);

        // The request uses "splash_ad", the same string that serves as the cache mark, and its
        // result is converted into an AdSpecialSplash.
        AdSpecialHttpClient.adSpecial(activity, "splash_ad")
                .observeToEasyObject(AdSpecialSplash.class)
                .subscribe((EasyObjectEvent<AdSpecialSplash> event) -> {
                    // A late result for a finished activity ends here without any callback, so no
                    // view is added to that activity's container.
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    // Success needs both code 0 and a body. A non-zero code or missing data
                    // reports onAdFailed with code -1 and the event's message.
                    if (event.code == 0 && event.data != null) {
                        adPlusListener.onAdLoaded(adBaseType);
                        splashAd = event.data;

                        // A preload only keeps the ad and marks it cached, as loadInterstitialAd
                        // does; the later call that shows it loads it again into its container.
                        if (splashAd != null && !preload) {
                            // The wrapper forwards opened and closed events. On a click it first
                            // empties the container so the splash is gone before the action runs.
                            splashAd.setAdPlusListener(new AdPlus.AdPlusListener() {
                                @Override
                                public void onAdOpened(String adBaseType) {
                                    adPlusListener.onAdOpened(adBaseType);
                                }

                                @Override
                                public void onAdClicked(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClicked(adBaseType);
                                    // An "action" ad whose action cannot jump to another app stops
                                    // after the click is reported. Every other case goes on to
                                    // startAction with the ad's own fields, read from the splashAd
                                    // field at click time.
                                    if (TextUtils.equals(splashAd.getType(), "action") &&
                                            !EasyTypeAction.checkActionCanJumpApp(activity, splashAd.getAction())) {
                                        return;
                                    }

                                    EasyTypeAction.startAction(activity, splashAd.getSpecialName(), splashAd.getType(), splashAd.getAction(), splashAd.getArgs(), splashAd.getAppid(), splashAd.getGhid());
                                }

                                @Override
                                public void onAdClosed(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClosed(adBaseType);
                                }
                            });
                            // The mark is removed before rendering, so after a shown splash
                            // isAdCached("splash_ad") is false until the next preload.
                            adCachedMap.remove("splash_ad");
                            adPlusListener.onRenderSuccess(adBaseType, splashAd.getView(activity));

                            // The container is emptied first so only the new splash view remains
                            // in it.
                            AdPlusUtils.removeAllViews(viewGroup);
                            AdPlusUtils.addChildView(viewGroup, splashAd.getView(activity));
                        } else {
                            adCachedMap.put("splash_ad", true);
                        }
                    } else {
                        adPlusListener.onAdFailed(adBaseType, -1, event.message);
                    }
                }, e -> {
                    // Errors from the request stream itself are reported the same way, with the
                    // throwable's message and code -1.
                    adPlusListener.onAdFailed(adBaseType, -1, e.getMessage());
                });
    }

    /**
     * Follows the same fetch and render path as the splash but has no preload mode, so a
     * successful load always renders at once. It also adds a close button on the right of the
     * container.
     */
    @Override
    public void loadBannerAd(Activity activity, ViewGroup viewGroup, final int width, final int height, int margin, String position, final String adBaseType, final String appId, String unitId, final AdPlus.AdPlusListener adPlusListener) {
        adPlusListener.onAdStarted(adBaseType);

        AdSpecialHttpClient.adSpecial(activity, "banner_ad")
                .observeToEasyObject(AdSpecialBanner.class)
                .subscribe((EasyObjectEvent<AdSpecialBanner> event) -> {
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    if (event.code == 0 && event.data != null) {
                        adPlusListener.onAdLoaded(adBaseType);
                        bannerAd = event.data;

                        if (bannerAd != null) {
                            bannerAd.setAdPlusListener(new AdPlus.AdPlusListener() {
                                @Override
                                public void onAdOpened(String adBaseType) {
                                    adPlusListener.onAdOpened(adBaseType);
                                }

                                // As with the splash, a click clears the banner from its container
                                // before the action is resolved.
                                @Override
                                public void onAdClicked(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClicked(adBaseType);
                                    if (TextUtils.equals(bannerAd.getType(), "action") &&
                                            !EasyTypeAction.checkActionCanJumpApp(activity, bannerAd.getAction())) {
                                        return;
                                    }

                                    EasyTypeAction.startAction(activity, bannerAd.getSpecialName(), bannerAd.getType(), bannerAd.getAction(), bannerAd.getArgs(), bannerAd.getAppid(), bannerAd.getGhid());
                                }

                                @Override
                                public void onAdClosed(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClosed(adBaseType);
                                }
                            });
                            adCachedMap.remove("banner_ad");
                            adPlusListener.onRenderSuccess(adBaseType, bannerAd.getView(activity));

                            AdPlusUtils.removeAllViews(viewGroup);
                            AdPlusUtils.addChildView(viewGroup, bannerAd.getView(activity));
                            // The close button clears the container and reports onAdClosed, the
                            // same as the ad's own close event.
                            AdPlusUtils.addAdDelViewRight(viewGroup, new AdPlus.AdPlusListener() {
                                @Override
                                public void onAdClosed(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClosed(adBaseType);
                                }
                            });
                        } else {
                            adCachedMap.put("banner_ad", true);
                        }
                    } else {
                        adPlusListener.onAdFailed(adBaseType, -1, event.message);
                    }
                }, e -> {
                    adPlusListener.onAdFailed(adBaseType, -1, e.getMessage());
                });
    }

    /**
     * Mirrors loadBannerAd step for step, using the "native_ad" key and AdSpecialNative, including
     * the close button on the right.
     */
    @Override
    public void loadNativeAd(Activity activity, ViewGroup viewGroup, final int width, final int height, int margin, String position, final String adBaseType, final String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        adPlusListener.onAdStarted(adBaseType);

        AdSpecialHttpClient.adSpecial(activity, "native_ad")
                .observeToEasyObject(AdSpecialNative.class)
                .subscribe((EasyObjectEvent<AdSpecialNative> event) -> {
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    if (event.code == 0 && event.data != null) {
                        adPlusListener.onAdLoaded(adBaseType);
                        nativeAd = event.data;

                        if (nativeAd != null) {
                            nativeAd.setAdPlusListener(new AdPlus.AdPlusListener() {
                                @Override
                                public void onAdOpened(String adBaseType) {
                                    adPlusListener.onAdOpened(adBaseType);
                                }

                                @Override
                                public void onAdClicked(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClicked(adBaseType);
                                    if (TextUtils.equals(nativeAd.getType(), "action") &&
                                            !EasyTypeAction.checkActionCanJumpApp(activity, nativeAd.getAction())) {
                                        return;
                                    }

                                    EasyTypeAction.startAction(activity, nativeAd.getSpecialName(), nativeAd.getType(), nativeAd.getAction(), nativeAd.getArgs(), nativeAd.getAppid(), nativeAd.getGhid());
                                }

                                @Override
                                public void onAdClosed(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClosed(adBaseType);
                                }
                            });
                            adCachedMap.remove("native_ad");
                            adPlusListener.onRenderSuccess(adBaseType, nativeAd.getView(activity));

                            AdPlusUtils.removeAllViews(viewGroup);
                            AdPlusUtils.addChildView(viewGroup, nativeAd.getView(activity));
                            // Closing through this button ends the same way as the wrapped
                            // onAdClosed above: the container is emptied, then the caller is told.
                            AdPlusUtils.addAdDelViewRight(viewGroup, new AdPlus.AdPlusListener() {
                                @Override
                                public void onAdClosed(String adBaseType) {
                                    AdPlusUtils.removeAllViews(viewGroup);
                                    adPlusListener.onAdClosed(adBaseType);
                                }
                            });
                        } else {
                            adCachedMap.put("native_ad", true);
                        }
                    } else {
                        adPlusListener.onAdFailed(adBaseType, -1, event.message);
                    }
                }, e -> {
                    adPlusListener.onAdFailed(adBaseType, -1, e.getMessage());
                });
    }

    /**
     * Shows a previously preloaded interstitial if one is held. Otherwise it fetches one and
     * either shows it at once or, when preload is true, keeps it for a later call.
     */
    @Override
    public void loadInterstitialAd(Activity activity, boolean preload, String position, final String adBaseType, final String appId, String unitId, final AdPlus.AdPlusListener adPlusListener) {
        // The cached path skips onAdStarted and onAdLoaded and gives this caller only
        // onRenderSuccess. Opened, clicked and closed events still go to the listener passed when
        // the ad was fetched, since that is the one wrapped into it.
        if (isAdCached(activity, "interstitial_ad") && interstitialAd != null && !preload) {
            // Observable.just(1) with observeOn(mainThread) moves the mark removal and showAd onto
            // the Android main thread, after this method has already returned.
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_ad");
                            // Interstitials have no container, so the render callback gets a null
                            // view.
                            adPlusListener.onRenderSuccess(adBaseType, null);
                            interstitialAd.showAd(activity);
                        }
                    });
            return;
        }

        adPlusListener.onAdStarted(adBaseType);
        AdSpecialHttpClient.adSpecial(activity, "interstitial_ad")
                .observeToEasyObject(AdSpecialInterstitial.class)
                .subscribe((EasyObjectEvent<AdSpecialInterstitial> event) -> {
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    if (event.code == 0 && event.data != null) {
                        adPlusListener.onAdLoaded(adBaseType);
                        interstitialAd = event.data;

                        // A preload gets the listener too, since the later non-preload call
                        // shows it through the cached branch above; it only keeps the ad and
                        // marks it cached.
                        if (interstitialAd != null) {
                            interstitialAd.setAdPlusListener(new AdPlus.AdPlusListener() {
                                @Override
                                public void onAdOpened(String adBaseType) {
                                    adPlusListener.onAdOpened(adBaseType);
                                }

                                @Override
                                public void onAdClicked(String adBaseType) {
                                    // Unlike the other kinds, a click clears no view, because the
                                    // interstitial is shown by showAd rather than placed in a
                                    // container.
                                    adPlusListener.onAdClicked(adBaseType);
                                    if (TextUtils.equals(interstitialAd.getType(), "action") &&
                                            !EasyTypeAction.checkActionCanJumpApp(activity, interstitialAd.getAction())) {
                                        return;
                                    }

                                    EasyTypeAction.startAction(activity, interstitialAd.getSpecialName(), interstitialAd.getType(), interstitialAd.getAction(), interstitialAd.getArgs(), interstitialAd.getAppid(), interstitialAd.getGhid());
                                }

                                @Override
                                public void onAdClosed(String adBaseType) {
                                    adPlusListener.onAdClosed(adBaseType);
                                }
                            });
                        }
                        // For example, a call with preload true stores the ad and puts
                        // "interstitial_ad" in the map. The next call with preload false then
                        // finds isAdCached true and takes the branch at the top.
                        if (interstitialAd != null && !preload) {
                            adCachedMap.remove("interstitial_ad");
                            adPlusListener.onRenderSuccess(adBaseType, null);
                            interstitialAd.showAd(activity);
                        } else {
                            adCachedMap.put("interstitial_ad", true);
                        }
                    } else {
                        adPlusListener.onAdFailed(adBaseType, -1, event.message);
                    }
                }, e -> {
                    adPlusListener.onAdFailed(adBaseType, -1, e.getMessage());
                });

    }

    /**
     * This source does not offer full-screen interstitials: the call reports started and then
     * fails at once with code -1, whatever preload is.
     */
    @Override
    public void loadInterstitialFullAd(Activity activity, boolean preload, String position, final String adBaseType, final String appId, String unitId, final AdPlus.AdPlusListener adPlusListener) {
        adPlusListener.onAdStarted(adBaseType);
        adPlusListener.onAdFailed(adBaseType, -1, "interstitialFullAd ad is disable");
    }

    /**
     * Reward ads likewise fail right after starting, so no reward is ever delivered from this
     * source.
     */
    @Override
    public void loadRewardAd(Activity activity, String rewardType, float rewardAmount, boolean preload, String position, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener adPlusListener) {
        adPlusListener.onAdStarted(adBaseType);
        adPlusListener.onAdFailed(adBaseType, -1, "rewardAd ad is disable");
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Drops the held ads but leaves adCachedMap as it is. Because isAdCached also checks the
     * fields, any stale splash or interstitial marks then read as not cached.
     */
    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd = null;
        }
        if (bannerAd != null) {
            bannerAd = null;
        }
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public String adBaseType() {
        return "SPECIAL";
    }
}
