/*
 * Adapts the Pangle ad SDK to the AdBase contract: it starts the SDK once, then loads app-open
 * (splash), banner, native, full-screen interstitial and rewarded ads and passes SDK events on to
 * an AdPlus.AdPlusListener. Splash, full interstitial and rewarded ads follow one pattern. A
 * preload call stores the ad in a field and puts its key into adCachedMap, and a later non-preload
 * call finds it through isAdCached, removes the key and shows it on the main thread. Banner and
 * native ads are shown at once by replacing the container's children. The plain interstitial call
 * only reports failure.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AdBasePANGLE extends AdBase {
    /**
     * Set true only in the SDK success callback, so while it is false each init call starts SDK
     * initialisation again and a failed init can be retried.
     */
    protected boolean hasInit;
    /**
     * Each ad field holds the latest loaded ad of its kind. A load callback sets it, and dismissal
     * or destroy sets it back to null; isAdCached checks it together with the adCachedMap key.
     */
    private PAGAppOpenAd splashAd;
    private PAGBannerAd bannerAd;
    private PAGInterstitialAd interstitialFullAd;
    private PAGRewardedAd rewardAd;
    /**
     * The listener and reward of the latest reward call, so a preloaded reward ad reports to the
     * call that shows it.
     */
    private AdPlus.AdPlusListener rewardListener;
    private String shownRewardType;
    private float shownRewardAmount;

    @Override
    public String adBaseType() {
        return "PANGLE";
    }

    @Override
    public void init(Activity activity, String adBaseType, String adBaseAppId, AdPlus.AdPlusInitCallback callback) {
        if(hasInit){
            callback.onInit();
            return;
        }

        // 根据已保存的 GDPR 同意状态决定是否允许请求广告
        boolean canRequest = PreferencesUtils.get(activity, "ad_plus_gdpr_can_request_ads", "").equals("1");

        // 初始化 Pangle SDK
        PAGSdk.init(activity, new PAGConfig.Builder()
                .setGDPRConsent(canRequest ? 1 : 0)
                .appId(adBaseAppId) // 应用程序 ID。必填
                .appIcon(R.mipmap.icon_launcher) // 应用程序图标Id，一般为应用程序启动图标。应使用资源 ID 作为输入。例如，使用 R.mipmap.icon
                .debugLog(AdPlusUtils.isDebugEnable(activity)) // 设置 Pangle SDK 是否打印调试日志。true 表示打印，false 表示关闭。
                .build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // The flag is set before onInit runs, so an init call made from inside onInit
                // returns at once.
                hasInit = true;
                callback.onInit();
            }

            @Override
            public void fail(int code, String msg) {
                // hasInit stays false, so the next init call asks the SDK again.
                callback.onInitFailed(code, msg);
            }
        });
    }

    @Override
    public boolean isAdCached(Context context, String adType) {
        if(adCachedMap.containsKey(adType)){
            if(TextUtils.equals(adType, "splash_ad") && splashAd !=null){
                return true;
            }else if(TextUtils.equals(adType, "interstitial_full_ad") && interstitialFullAd!=null){
                return true;
            }else if(TextUtils.equals(adType, "reward_ad") && rewardAd!=null){
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadSplashAd(final Activity activity, final ViewGroup adContainer, int width, int height, boolean splashPreloadUnshow, String position, final String adBaseType, String adBaseAppId, String adBaseUnitId, AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "splash_ad") && splashAd != null && !splashPreloadUnshow){
            // The show is posted to the Android main thread. The key is removed before show so the
            // next call does not pick the same ad again. onRenderSuccess gets null because the ad
            // is shown with show(activity), not added to a container.
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("splash_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            splashAd.show(activity);
                        }
                    });
            return;
        }

        listener.onAdStarted(adBaseType);

        PAGAppOpenAd.loadAd(adBaseUnitId, new PAGAppOpenRequest(), new PAGAppOpenAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onAdFailed(adBaseType, code, msg);
            }
            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                // With a destroyed activity, the loaded ad is dropped before it is stored.
                // splashAd and the cache key stay unchanged and the listener hears nothing
                // further.
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adBaseType);

                splashAd = ad;
                // The interaction callbacks capture this call's listener. A splash that is cached
                // and shown by a later call still reports opens, clicks and closes to the listener
                // of the call that loaded it.
                splashAd.setAdInteractionListener(new PAGAppOpenAdInteractionCallback(){
                    @Override
                    public void onAdShowFailed(PAGErrorModel pagErrorModel) {
                        super.onAdShowFailed(pagErrorModel);
                        listener.onAdFailed(adBaseType, pagErrorModel.getErrorCode(), pagErrorModel.getErrorMessage());
                    }

                    @Override
                    public void onAdShowed() {
                        super.onAdShowed();
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdDismissed() {
                        super.onAdDismissed();
                        listener.onAdClosed(adBaseType);
                        // Clearing the field makes isAdCached false for splash until another ad
                        // loads.
                        splashAd = null;
                    }
                });
                // splashAd was just assigned, so only splashPreloadUnshow decides this branch:
                // false shows the ad now, and true keeps it for a later call.
                if(splashAd != null && !splashPreloadUnshow) {
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Throwable {
                                    adCachedMap.remove("splash_ad");
                                    listener.onRenderSuccess(adBaseType, null);
                                    splashAd.show(activity);
                                }
                            });
                } else {
                    adCachedMap.put("splash_ad", true);
                }
            }
        });
    }

    @Override
    public void loadBannerAd(Activity activity, final ViewGroup adContainer, int width, int height, int margin, String position, final String adBaseType, String adBaseAppId, String adBaseUnitId, final AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adBaseType);

        // The banner size is fixed at 320x50; the width, height and margin arguments are not
        // passed to the request.
        PAGBannerAd.loadAd(adBaseUnitId, new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50), new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onAdFailed(adBaseType, code, msg);
            }

            @Override
            public void onAdLoaded(PAGBannerAd bannerad) {
                // The banner is kept only in this field and is not flagged in adCachedMap, so it
                // is never offered as a cached ad; the banner it replaces is destroyed.
                if(bannerAd != null){
                    bannerAd.destroy();
                }
                bannerAd = bannerad;
                // The listener is set on the new banner before the destroyed-activity check, so a
                // banner kept after that check still has its callbacks.
                bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onAdClicked() {
                        // Clicking or dismissing clears the whole container, which removes the
                        // banner view from the screen.
                        AdPlusUtils.removeAllViews(adContainer);
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdDismissed() {
                        AdPlusUtils.removeAllViews(adContainer);
                        listener.onAdClosed(adBaseType);
                    }
                });

                // Unlike the other loads, this check comes after the banner is stored. A banner
                // loaded for a destroyed activity stays in bannerAd until the next load or
                // destroy() destroys it.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // The banner view is reported before it is attached. The container is emptied
                // first so that only the newest ad view is shown in it.
                listener.onRenderSuccess(adBaseType, bannerAd.getBannerView());
                AdPlusUtils.removeAllViews(adContainer);
                AdPlusUtils.addChildView(adContainer, bannerAd.getBannerView());
            }
        });
    }

    @Override
    public void loadNativeAd(final Activity activity, final ViewGroup adContainer, int width, int height, int margin, String position, final String adBaseType, String adBaseAppId, String adBaseUnitId, final AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adBaseType);

        PAGNativeAd.loadAd(adBaseUnitId, new PAGNativeRequest(), new PAGNativeAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onAdFailed(adBaseType, code, msg);
            }

            @Override
            public void onAdLoaded(final PAGNativeAd nativeAd) {
                listener.onAdLoaded(adBaseType);

                // Inflated with no parent. The cast to ViewGroup at registerViewForInteraction
                // needs the layout's root to be a ViewGroup.
                View nativeView = LayoutInflater.from(activity).inflate(R.layout.ad_plus_native_template_view_pangle, null);
                ViewFindUtils.setText(nativeView, R.id.pangle_ad_title, nativeAd.getNativeAdData().getTitle());
                ViewFindUtils.setText(nativeView, R.id.pangle_ad_desc, nativeAd.getNativeAdData().getDescription());
                // A null or empty button text from the SDK is replaced by "Download".
                ViewFindUtils.setText(nativeView, R.id.pangle_ad_creative, TextUtils.isEmpty(nativeAd.getNativeAdData().getButtonText()) ? "Download" : nativeAd.getNativeAdData().getButtonText());

                // One MATCH_PARENT params object is used for both the media view and the logo, so
                // each fills its own frame.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                FrameLayout mediaContainer = ViewFindUtils.findView(nativeView, R.id.pangle_ad_media);
                PAGMediaView adView = nativeAd.getNativeAdData().getMediaView();
                // The media frame and the logo frame are made visible only when the SDK returns a
                // view for them. Otherwise they keep the visibility set in the layout.
                if (adView != null) {
                    mediaContainer.setVisibility(View.VISIBLE);
                    mediaContainer.addView(adView, layoutParams);
                }

                FrameLayout logoLayout = ViewFindUtils.findView(nativeView, R.id.pangle_ad_logo);
                View logoView = nativeAd.getNativeAdData().getAdLogoView();
                if (logoView != null) {
                    logoLayout.setVisibility(View.VISIBLE);
                    logoLayout.addView(logoView, layoutParams);
                }

                // The title and the button both respond to clicks, and the button is also
                // registered as the creative view. The dislike view is passed separately.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(ViewFindUtils.findView(nativeView, R.id.pangle_ad_title));
                clickViews.add(ViewFindUtils.findView(nativeView, R.id.pangle_ad_creative));

                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(ViewFindUtils.findView(nativeView, R.id.pangle_ad_creative));

                nativeAd.registerViewForInteraction((ViewGroup) nativeView, clickViews, creativeViews, ViewFindUtils.findView(nativeView, R.id.pangle_ad_dislike), new PAGNativeAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdDismissed() {
                        listener.onAdClosed(adBaseType);
                    }
                });

                // The render event comes before the view is attached, and the container's old
                // children are removed so that only this ad is shown.
                listener.onRenderSuccess(adBaseType, nativeView);
                AdPlusUtils.removeAllViews(adContainer);
                AdPlusUtils.addChildView(adContainer, nativeView);
            }
        });
    }

    @Override
    public void loadInterstitialAd(Activity activity, boolean interstitialPreloadUnshow, String position, final String adBaseType, String adBaseAppId, String adBaseUnitId, final AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adBaseType);
        listener.onAdFailed(adBaseType, -1, "interstitial ad is disable");
    }

    @Override
    public void loadInterstitialFullAd(Activity activity, boolean interstitialPreloadUnshow, String position, final String adBaseType, String adBaseAppId, String adBaseUnitId, final AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "interstitial_full_ad") && interstitialFullAd != null && !interstitialPreloadUnshow){
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_full_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            interstitialFullAd.show(activity);
                        }
                    });
            return;
        }

        listener.onAdStarted(adBaseType);

        PAGInterstitialAd.loadAd(adBaseUnitId, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onAdFailed(adBaseType, code, msg);
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd ad) {
                // With a destroyed activity, the ad is dropped before it is stored, so no earlier
                // cached interstitial is replaced.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);

                interstitialFullAd = ad;
                // These callbacks capture the listener of the loading call, not the one that later
                // shows a cached ad.
                interstitialFullAd.setAdInteractionListener(new PAGInterstitialAdInteractionCallback() {
                    @Override
                    public void onAdShowFailed(PAGErrorModel pagErrorModel) {
                        super.onAdShowFailed(pagErrorModel);
                        listener.onAdFailed(adBaseType, pagErrorModel.getErrorCode(), pagErrorModel.getErrorMessage());
                    }

                    @Override
                    public void onAdShowed() {
                        super.onAdShowed();
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdDismissed() {
                        super.onAdDismissed();
                        listener.onAdClosed(adBaseType);
                        // After dismissal isAdCached returns false for this type, so the next call
                        // loads a new ad.
                        interstitialFullAd = null;
                    }
                });
                // interstitialFullAd was just assigned, so interstitialPreloadUnshow alone decides
                // between showing now and setting the cache key.
                if(interstitialFullAd != null && !interstitialPreloadUnshow){
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Throwable {
                                    adCachedMap.remove("interstitial_full_ad");
                                    listener.onRenderSuccess(adBaseType, null);
                                    interstitialFullAd.show(activity);
                                }
                            });
                } else {
                    adCachedMap.put("interstitial_full_ad", true);
                }
            }
        });
    }

    @Override
    public void loadRewardAd(final Activity activity, final String rewardType, final float rewardAmount, boolean rewardPreloadUnshow, String position, final String adBaseType, String adBaseAppId, String adBaseUnitId, final AdPlus.AdPlusListener listener) {
        rewardListener = listener;
        shownRewardType = rewardType;
        shownRewardAmount = rewardAmount;
        if(isAdCached(activity, "reward_ad") && rewardAd != null && !rewardPreloadUnshow){
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("reward_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            rewardAd.show(activity);
                        }
                    });
            return;
        }

        listener.onAdStarted(adBaseType);

        PAGRewardedAd.loadAd(adBaseUnitId, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                // Load errors go to this call's own listener, not to rewardListener, because a
                // newer call may already have replaced rewardListener.
                listener.onAdFailed(adBaseType, code, msg);
            }

            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);

                rewardAd = ad;
                // Unlike splash and interstitial, every interaction event here is read from
                // rewardListener when it fires, so it reaches whichever call last set the field.
                rewardAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                    @Override
                    public void onUserEarnedRewardFail(int code, String msg) {
                        // A failure to grant the reward is reported as onAdFailed with the SDK's
                        // code and message.
                        rewardListener.onAdFailed(adBaseType, code, msg);
                    }

                    @Override
                    public void onAdShowed() {
                        rewardListener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onAdClicked() {
                        rewardListener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdDismissed() {
                        rewardListener.onAdClosed(adBaseType);
                        // Clearing the field makes isAdCached false for rewards, so the next call
                        // loads a new ad.
                        rewardAd = null;
                    }

                    @Override
                    public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                        // The reward type and amount passed to the call that shows the ad are
                        // reported, not the values in pagRewardItem.
                        rewardListener.onReward(adBaseType, shownRewardType, shownRewardAmount);
                    }
                });
                // rewardAd was just assigned, so rewardPreloadUnshow alone decides between showing
                // now and setting the "reward_ad" key.
                if(rewardAd != null && !rewardPreloadUnshow){
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Throwable {
                                    adCachedMap.remove("reward_ad");
                                    listener.onRenderSuccess(adBaseType, null);
                                    rewardAd.show(activity);
                                }
                            });
                } else {
                    adCachedMap.put("reward_ad", true);
                }
            }
        });
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * The banner is destroyed and the references are dropped; adCachedMap is left as is, and
     * isAdCached still returns false because the fields are null.
     */
    @Override
    public void destroy() {
        // Splash, interstitial and reward ads are only dereferenced; only the banner receives a
        // destroy call from the SDK.
        if(splashAd != null){
            splashAd = null;
        }
        if(bannerAd != null){
            bannerAd.destroy();
            bannerAd = null;
        }
        if(interstitialFullAd != null){
            // An interstitial or reward ad that is still on screen keeps its interaction
            // callbacks, and its dismissal handler sets the already-null field to null again.
            interstitialFullAd = null;
        }
        if(rewardAd != null){
            rewardAd = null;
        }
    }
}
