/*
 * Adapts the Google Mobile Ads SDK to the AdBase contract, turning SDK load and display callbacks
 * into AdPlus.AdPlusListener events tagged with the caller's baseId. init gates MobileAds
 * initialization on a stored consent flag and records success in hasInit. Banner and native ads
 * are placed into the caller's container as soon as they load. Splash, interstitial-full and
 * reward ads can instead be preloaded into a field and flagged in adCachedMap, then shown on the
 * main thread by a later non-preload call. isAdCached needs both the flag and the field, and
 * dismiss callbacks and destroy clear the fields so a shown ad is not shown again.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.adplus.gnt.GntNativeTemplateStyle;
import cn.drabevex.adplus.gnt.GntNativeTemplateView;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class AdBaseADMOB extends AdBase {
    /**
     * Set only from the MobileAds initialization callback; once true, init reports success at once
     * without touching the SDK or the consent flag again.
     */
    protected boolean hasInit;

    /**
     * Loaded app-open ad kept between a preload call and the call that shows it; cleared when the
     * ad is dismissed or by destroy.
     */
    private AppOpenAd splashAd;

    /**
     * The only banner this instance tracks; resume, pause and destroy act on this view alone.
     */
    private AdView bannerAd;

    /**
     * Most recently loaded native ad; the previous one is destroyed when a newer one arrives in
     * loadNativeAd.
     */
    private NativeAd nativeAd;

    /**
     * Same preload-then-show role as splashAd, for full-screen interstitials.
     */
    private InterstitialAd interstitialFullAd;

    /**
     * Same preload-then-show role as splashAd, for rewarded ads; its server-side verification
     * options are fixed when it loads.
     */
    private RewardedAd rewardAd;

    /**
     * Forwards the host lifecycle to the banner only; native and full-screen ads receive no resume
     * or pause call here.
     */
    public void resume() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    public void pause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    /**
     * Destroys the banner and native ads and drops the references; the banner view is not removed
     * from its container here.
     */
    public void destroy() {
        // With these fields null, isAdCached returns false for splash, interstitial-full and
        // reward even if their adCachedMap keys are still present, so the next request for each
        // type loads a new ad.
        if (splashAd != null) {
            splashAd = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (interstitialFullAd != null) {
            interstitialFullAd = null;
        }
        if (rewardAd != null) {
            rewardAd = null;
        }
    }

    @Override
    public String adBaseType() {
        return "ADMOB";
    }

    @Override
    public boolean isAdCached(Context context, String adType) {
        // Both a map key and a live field are required. After a splash preload the key "splash_ad"
        // is present and splashAd is set, so this returns true; once that ad is dismissed splashAd
        // is null and the result is false. Any other adType, such as a banner or native type,
        // always yields false.
        if (adCachedMap.containsKey(adType) && (TextUtils.equals(adType, "splash_ad") && splashAd != null || TextUtils.equals(adType, "interstitial_full_ad") && interstitialFullAd != null || TextUtils.equals(adType, "reward_ad") && rewardAd != null)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Initialization runs only when the stored GDPR flag equals "1"; otherwise hasInit is not set
     * and the callback reports a failure.
     */
    public void init(Activity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback) {
        // A repeated call after success skips the consent check as well as the SDK call.
        if (this.hasInit) {
            callback.onInit();
            return;
        }
        // The flag is read as a string and must equal "1" exactly; a missing preference yields the
        // supplied default, which does not match, so the failure branch runs.
        String gdpr = PreferencesUtils.get(activity, "ad_plus_gdpr_can_request_ads", "");
        if (TextUtils.equals(gdpr, "1")) {
            // callback.onInit fires from the SDK's completion listener, so success is reported
            // asynchronously, after hasInit is set.
            MobileAds.initialize(activity.getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AdBaseADMOB.this.hasInit = true;
                    callback.onInit();
                }
            });
        } else {
            callback.onInitFailed(-1, "no consent to request ads");
        }
    }

    public void loadSplashAd(Activity activity, ViewGroup container, int width, int height, boolean preload, String position, String baseId, String appId, String adUnit, AdPlus.AdPlusListener listener) {
        // Cached path: a preloaded ad is shown without a new request, so onAdStarted and
        // onAdLoaded are not reported again. A preload call always takes the else branch and
        // replaces any cached ad with a fresh load.
        if (isAdCached(activity, "splash_ad") && splashAd != null && !preload) {
            // just(1) emits a single item and observeOn delivers it on the Android main thread, so
            // show runs there whichever thread called this method.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // The flag is removed before showing, so a call made while this ad is on
                    // screen no longer sees it as cached and starts a new load.
                    AdBaseADMOB.this.adCachedMap.remove("splash_ad");
                    // Full-screen ads have no view to hand back, so the render event carries null.
                    listener.onRenderSuccess(baseId, null);
                    splashAd.show(activity);
                }
            });
        } else {
            // Event order on a fresh load is onAdStarted, then onAdLoaded, then onRenderSuccess
            // when shown, then opened, clicked and closed from the content callback.
            listener.onAdStarted(baseId);
            AdRequest adRequest = new AdRequest.Builder().build();
            AppOpenAd.load(activity, adUnit, adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    // If the activity is gone the loaded ad is dropped: it is not stored, nothing
                    // is flagged, and no listener event follows onAdStarted.
                    if (ActivityUtils.isDestroyed(activity)) return;
                    listener.onAdLoaded(baseId);
                    splashAd = ad;
                    // The content callback is attached before any show call, so opened, clicked,
                    // closed and show-failure events all reach the listener.
                    splashAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            listener.onAdOpened(baseId);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            listener.onAdClicked(baseId);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            listener.onAdClosed(baseId);
                            // Clearing the field on dismissal makes isAdCached false, so the next
                            // request loads a new ad instead of reusing this one.
                            splashAd = null;
                        }
                    });
                    // With preload false the ad is shown as soon as it loads; with preload true it
                    // is only flagged, leaving "splash_ad" in adCachedMap for a later
                    // preload-false call to show through the cached branch above.
                    if (splashAd != null && !preload) {
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                AdBaseADMOB.this.adCachedMap.remove("splash_ad");
                                listener.onRenderSuccess(baseId, null);
                                splashAd.show(activity);
                            }
                        });
                    } else {
                        adCachedMap.put("splash_ad", true);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // A load failure only reports the SDK's code and message; splashAd keeps
                    // whatever ad it held before.
                    listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
                }
            });
        }
    }


    public void loadBannerAd(Activity activity, ViewGroup container, int width, int height, int margin, String position, String baseId, String appId, String adUnit, AdPlus.AdPlusListener listener) {
        listener.onAdStarted(baseId);
        AdSize adSize;
        // Screen width in density-independent pixels: 1080 px at density 3.0 gives 360, the width
        // passed to the anchored adaptive size for the current orientation.
        int adWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        // bannerAd is replaced on every call, so resume and pause only reach the most recently
        // loaded banner; the one it replaces is destroyed.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Built on the application context; the load result arrives through the AdListener set
        // below, not through a return value.
        bannerAd = new AdView(activity.getApplicationContext());
        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId(adUnit);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A banner that loads after its activity is destroyed is not attached and no
                // loaded or render event is sent.
                if (ActivityUtils.isDestroyed(activity)) return;
                listener.onAdLoaded(baseId);
                // onRenderSuccess is reported before the view is attached; the container is then
                // emptied so it holds only this banner.
                listener.onRenderSuccess(baseId, bannerAd);
                AdPlusUtils.removeAllViews(container);
                AdPlusUtils.addChildView(container, bannerAd);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                listener.onAdOpened(baseId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click empties the container before the listener hears about it, so the banner
                // is no longer displayed when the user returns.
                AdPlusUtils.removeAllViews(container);
                listener.onAdClicked(baseId);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing also empties the container, matching the click handler, before
                // onAdClosed is reported.
                AdPlusUtils.removeAllViews(container);
                listener.onAdClosed(baseId);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    public void loadNativeAd(Activity activity, ViewGroup container, int width, int height, int margin, String position, String baseId, String appId, String adUnit, AdPlus.AdPlusListener listener) {
        listener.onAdStarted(baseId);

        // The loader is built per call and bound to the activity and the given ad unit.
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnit);
        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Show the ad.
                if (ActivityUtils.isDestroyed(activity)) return;
                listener.onAdLoaded(baseId);
                // The native ad this one replaces is destroyed.
                if (AdBaseADMOB.this.nativeAd != null) {
                    AdBaseADMOB.this.nativeAd.destroy();
                }
                AdBaseADMOB.this.nativeAd = nativeAd;
                // A fresh template view is built for every loaded ad, styled with a white main
                // background, then bound to the ad so it fills its own fields.
                GntNativeTemplateView template = new GntNativeTemplateView(activity);
                // position selects an optional custom template layout
                int res = TextUtils.isEmpty(position) ? 0 : ResourceUtils.getLayoutId(activity, ("ad_plus_native_template_view_admob_" + position).toLowerCase(Locale.US));
                if (res <= 0) {
                    res = R.layout.ad_plus_native_template_view_admob;
                }
                template.setTemplateLayout(res);
                GntNativeTemplateStyle styles = new GntNativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
                // The template's admob_ad_del view acts as a close button: it empties the
                // container, destroys this particular ad and reports onAdClosed itself, without
                // going through the SDK's onAdClosed below.
                ViewFindUtils.setOnClickListener(template, R.id.admob_ad_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdPlusUtils.removeAllViews(container);
                        nativeAd.destroy();
                        listener.onAdClosed(baseId);
                    }
                });
                // As with the banner, the render event comes before the template replaces whatever
                // the container held.
                listener.onRenderSuccess(baseId, template);
                AdPlusUtils.removeAllViews(container);
                AdPlusUtils.addChildView(container, template);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Failures before any native ad arrives are reported only here; no view is added
                // to the container.
                listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                listener.onAdOpened(baseId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Clicks and closes on the native ad both empty the container before the matching
                // listener event.
                AdPlusUtils.removeAllViews(container);
                listener.onAdClicked(baseId);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdPlusUtils.removeAllViews(container);
                listener.onAdClosed(baseId);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // One native ad is requested per call; the result arrives in onNativeAdLoaded or
        // onAdFailedToLoad above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitialAd(Activity activity, boolean preload, String position, String baseId, String appId, String adUnit, AdPlus.AdPlusListener listener) {
        // Plain interstitials are never loaded: every call reports onAdStarted followed at once by
        // onAdFailed with code -1, and preload, position and adUnit play no part.
        listener.onAdStarted(baseId);
        listener.onAdFailed(baseId, -1, "interstitial ad is disable");
    }

    public void loadInterstitialFullAd(Activity activity, boolean preload, String position, String baseId, String appId, String adUnit, AdPlus.AdPlusListener listener) {
        // Same cached-show versus fresh-load choice as loadSplashAd, keyed by
        // "interstitial_full_ad" and using interstitialFullAd.
        if (isAdCached(activity, "interstitial_full_ad") && interstitialFullAd != null && !preload) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // Removing the flag first means a call made while this interstitial is showing
                    // starts a fresh load rather than showing it twice.
                    AdBaseADMOB.this.adCachedMap.remove("interstitial_full_ad");
                    listener.onRenderSuccess(baseId, null);
                    interstitialFullAd.show(activity);
                }
            });
        } else {
            listener.onAdStarted(baseId);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, adUnit, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    // An interstitial that loads after the activity is destroyed is discarded and
                    // never flagged as cached.
                    if (ActivityUtils.isDestroyed(activity)) return;
                    listener.onAdLoaded(baseId);
                    interstitialFullAd = ad;
                    interstitialFullAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            listener.onAdOpened(baseId);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            listener.onAdClicked(baseId);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            listener.onAdClosed(baseId);
                            // Dismissal clears the field, so isAdCached stays false for this type
                            // until another load completes.
                            interstitialFullAd = null;
                        }
                    });
                    // preload false shows at once on the main thread; preload true only sets
                    // "interstitial_full_ad" in adCachedMap for a later call.
                    if (interstitialFullAd != null && !preload) {
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                AdBaseADMOB.this.adCachedMap.remove("interstitial_full_ad");
                                listener.onRenderSuccess(baseId, null);
                                interstitialFullAd.show(activity);
                            }
                        });
                    } else {
                        adCachedMap.put("interstitial_full_ad", true);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
                }
            });
        }

    }

    public void loadRewardAd(Activity activity, String type, float amount, boolean preload, String position, String baseId, String appId, String adUnit, AdPlus.AdPlusListener listener) {
        // Same cached-show versus fresh-load choice as loadSplashAd, keyed by "reward_ad"; type
        // and amount come from the caller on each call.
        if (isAdCached(activity, "reward_ad") && rewardAd != null && !preload) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    AdBaseADMOB.this.adCachedMap.remove("reward_ad");
                    listener.onRenderSuccess(baseId, null);
                    // The reward reported is this call's type and amount, not the values in the
                    // SDK's RewardItem, while the server-side custom data still carries the values
                    // from the call that loaded the ad.
                    rewardAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            listener.onReward(baseId, type, amount);
                        }
                    });
                }
            });
        } else {
            listener.onAdStarted(baseId);
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, adUnit, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    super.onAdLoaded(ad);
                    // A rewarded ad that loads after the activity is destroyed is not stored, so
                    // no verification options or callbacks are set on it.
                    if (ActivityUtils.isDestroyed(activity)) return;
                    listener.onAdLoaded(baseId);
                    rewardAd = ad;
                    // Verification data is fixed at load time: the user id is the current time in
                    // milliseconds as a string, and the custom data comes from
                    // AdPlusUtils.buildExtra with this call's baseId, type and amount.
                    rewardAd.setServerSideVerificationOptions(
                            new ServerSideVerificationOptions.Builder().setUserId("" + System.currentTimeMillis()).setCustomData(AdPlusUtils.buildExtra(activity, baseId, type, amount)).build()
                    );
                    rewardAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            listener.onAdOpened(baseId);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            listener.onAdClicked(baseId);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            listener.onAdClosed(baseId);
                            // Dismissal clears the field, so a rewarded ad is shown at most once
                            // through these paths before a new load is needed.
                            rewardAd = null;
                        }
                    });
                    // preload false shows at once and reports onReward when the SDK signals the
                    // user earned it; preload true only sets "reward_ad" in adCachedMap.
                    if (rewardAd != null && !preload) {
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                AdBaseADMOB.this.adCachedMap.remove("reward_ad");
                                listener.onRenderSuccess(baseId, null);
                                rewardAd.show(activity, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                        listener.onReward(baseId, type, amount);
                                    }
                                });
                            }
                        });

                    } else {
                        // The flag stays until a later non-preload call removes it just before
                        // showing.
                        adCachedMap.put("reward_ad", true);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    listener.onAdFailed(baseId, adError.getCode(), adError.getMessage());
                }
            });
        }
    }
}
