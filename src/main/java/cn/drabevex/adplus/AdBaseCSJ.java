/*
 * Adapts the ByteDance open ad SDK (TTAdSdk) to the AdBase contract. init configures and starts
 * the SDK, and each load method builds an AdSlot, requests one ad and forwards the SDK callbacks
 * to the caller's AdPlus.AdPlusListener. Splash, interstitial, full-screen interstitial and reward
 * ads share a cache scheme. A cacheOnly load keeps the ad in a field and puts a flag under its
 * type key in adCachedMap. A later non-cacheOnly call for that type finds both through isAdCached
 * and shows the stored ad on the Android main thread instead of loading a new one. Banner and
 * native ads are not cached and render straight into the given parent ViewGroup.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 穿山甲广告
 */
public class AdBaseCSJ extends AdBase {

    /**
     * The current banner, kept so that a newer banner load or destroy() can call destroy() on it
     * before it is dropped.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * Last rendered splash ad. Showing it does not clear this field, so the splash_ad flag in
     * adCachedMap is what marks the ad as not yet shown.
     */
    private CSJSplashAd splashAd;
    /**
     * Full-screen video ad for the interstitial_full_ad type. It is set on load and cleared on
     * close.
     */
    private TTFullScreenVideoAd interstitialFullAd;
    /**
     * Full-screen video ad for the interstitial_ad type. It is kept apart from interstitialFullAd
     * so that both types can be held at once, each under its own cache key.
     */
    private TTFullScreenVideoAd interstitialAd;
    /**
     * Reward video ad. It is set on load, shown or flagged once its video is cached, and cleared
     * on close.
     */
    private TTRewardVideoAd rewardAd;

    /**
     * Set only in the TTAdSdk.start success callback. Until then every init call runs the full
     * setup again, and a failed start leaves it false so that a later init retries.
     */
    protected boolean hasInit;

    /**
     * Tags every listener callback and the cache lookups of this network with CSJ.
     */
    @Override
    public String adBaseType() {
        return "CSJ";
    }

    /**
     * Builds the SDK config, initialises TTAdSdk with the application context and starts it. The
     * callback gets onInit on success, or onInitFailed with the SDK's code and message. Once
     * hasInit is set, later calls answer onInit at once without touching the SDK.
     */
    @Override
    public void init(Activity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback) {
        if(hasInit){
            callback.onInit();
            return;
        }
        // The app name comes from the ad_plus_app_name config when that value is non-empty.
        // Otherwise the app_name string resource is looked up by name, so that resource must exist
        // whenever no config value is given.
        String configAppName = ConfigUtils.getConfig(activity, "ad_plus_app_name");
        final String appName = TextUtils.isEmpty(configAppName) ? activity.getString(ResourceUtils.getStringId(activity, "app_name")) : configAppName;
        //用于个性化推荐服务/程序化广告特定的参数设置
        MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
        //渠道
        userInfoForSegment.setChannel(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"));
        TTAdConfig.Builder configBuilder = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(-1)
                .debug(AdPlusUtils.isDebugEnable(activity));
        configBuilder.allowShowNotify(false);
        // 允许直接下载的网络类型
        configBuilder.directDownloadNetworkType(new int[]{4, 5, 6});
        // The segment info, which carries the channel read from the UMENG_CHANNEL manifest
        // meta-data, reaches the SDK only through this mediation config.
        configBuilder.setMediationConfig(new MediationConfig.Builder().setMediationConfigUserInfoForSegment(userInfoForSegment).build());
        // Each privacy-sensitive permission and device identifier is allowed only when the policy
        // agreement value is exactly 1. Any other value denies the permission or returns an empty
        // string. The agreement is read again on every call rather than captured once, so each
        // answer follows the stored agreement at the time the SDK asks.
        TTCustomController customController = new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseWifiState() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            /**
             * 是否能使用安卓id，同意隐私政策后才可使用
             */
            @Override
            public boolean isCanUseAndroidId() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1;
            }

            /**
             * 返回安卓id，未同意隐私政策时返回""
             */
            @Override
            public String getAndroidId() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getAndroidId() : "";
            }

            /**
             * 返回设备Imei，未同意隐私政策时返回""
             */
            @Override
            public String getDevImei() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getDevImei() : "";
            }

            /**
             * 返回oaid，未同意隐私政策时返回""
             */
            @Override
            public String getDevOaid() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getDevOaid() : "";
            }

            @Override
            public boolean alist() {
                return false;
            }

            /**
             * 返回mac地址，未同意隐私政策时返回""
             */
            @Override
            public String getMacAddress() {
                return PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 ? super.getMacAddress() : "";
            }
        };
        // The SDK gets the application context rather than the activity. The custom controller is
        // attached to the builder before build(), which is what lets its privacy answers take
        // effect.
        TTAdSdk.init(activity.getApplicationContext(), configBuilder.customController(customController).build());

        // start() reports asynchronously. hasInit is set before callback.onInit, so a call to init
        // made from inside onInit returns at once.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                hasInit = true;
                callback.onInit();
            }

            @Override
            public void fail(int code, String message) {
                // On failure hasInit stays false, so the next init call rebuilds the config and
                // starts the SDK again.
                callback.onInitFailed(code, message);
            }
        });
    }

    /**
     * adCachedMap is left untouched here. isAdCached also requires the matching field to be
     * non-null, so after this call every type reads as not cached, whatever flags remain.
     */
    @Override
    public void destroy() {
        // Destroys the banner and drops the references.
        if(splashAd != null){
            splashAd = null;
        }
        if(bannerAd != null){
            bannerAd.destroy();
            bannerAd = null;
        }
        if(interstitialAd != null){
            interstitialAd = null;
        }
        if(interstitialFullAd != null){
            interstitialFullAd = null;
        }
        if(rewardAd != null){
            rewardAd = null;
        }
    }

    /**
     * Pause and resume do nothing for this network.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * An ad counts as cached only when adCachedMap holds its type key and the matching field is
     * non-null. Both checks are needed, because showing an ad removes the key while closing it
     * clears the field. Any other type, such as a banner, always returns false.
     */
    @Override
    public boolean isAdCached(Context context, String adType) {
        if(adCachedMap.containsKey(adType)){
            if(TextUtils.equals(adType, "splash_ad") && splashAd != null){
                return true;
            }
            if(TextUtils.equals(adType, "interstitial_ad") && interstitialAd != null){
                return true;
            }
            if(TextUtils.equals(adType, "interstitial_full_ad") && interstitialFullAd != null){
                return true;
            }
            if(TextUtils.equals(adType, "reward_ad") && rewardAd != null){
                return true;
            }
        }
        return false;
    }

    /**
     * When a splash is cached and cacheOnly is false, the stored view is shown without a new
     * request and onAdStarted is not called. Otherwise a new splash is requested at a size derived
     * from the arguments. The render callback then either shows it or, when cacheOnly is true,
     * keeps it and flags splash_ad for a later call.
     */
    @Override
    public void loadSplashAd(final Activity activity, final ViewGroup parent, int adViewWidth, int adViewHeight, final boolean cacheOnly, String position, final String adBaseType, String appId, String unitId, final AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "splash_ad") && splashAd != null && !cacheOnly){
            // The RxJava hop defers the display to the Android main thread, after this call has
            // returned. The flag is removed first, so later calls see no cached splash and load a
            // new one.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer o) throws Throwable {
                    adCachedMap.remove("splash_ad");
                    // The listener gets onRenderSuccess with the view before that view is attached
                    // to the parent.
                    listener.onRenderSuccess(adBaseType, splashAd.getSplashView());
                    AdPlusUtils.removeAllViews(parent);
                    AdPlusUtils.addChildView(parent, splashAd.getSplashView());
                }
            });
            return;
        }
        listener.onAdStarted(adBaseType);

        // The logo height is a stored preference that defaults to 0. With no stored value, only
        // the status bar height is taken off the screen height.
        int logoViewHeight = PreferencesUtils.get(activity, "splash_logo_view_height", 0);
        int stateHeight = StatusBarUtils.getStatusBarHeight(activity);
        float width = 0, height = 0;
        // Zero counts as a given size; only a negative argument falls back to the screen width in
        // dp. A width of 0 therefore stays 0, and the size hint below is then skipped altogether.
        if(adViewWidth >=0){
            width = adViewWidth;
        }else{
            width = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels);
        }
        // The fallback height is the screen height in dp, less the status bar height and the logo
        // height, so the space those two take is left out of the ad.
        if(adViewHeight >=0){
            height = adViewHeight;
        }else{
            height = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().heightPixels) - stateHeight - logoViewHeight;
        }

        // 创建TTAdNative对象，创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);
        // Only the ratio of width to height is kept, and the width becomes the full screen width
        // in dp. For example, a 360 by 640 request on a 411 dp wide screen gives a height of 640 /
        // 360 * 411, about 730.7 dp. The image size is those two values converted back to pixels.
        if(width > 0 && height> 0){
            // 按屏幕宽度等比缩放
            float screenWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels);
            float scaledHeight = height/width*screenWidth;
            builder.setImageAcceptedSize(DimenUtils.dp2px(activity, screenWidth), DimenUtils.dp2px(activity, scaledHeight))
                    .setExpressViewAcceptedSize(screenWidth, scaledHeight);
        }
        // Each request goes through a new TTAdNative built on the application context. Only the
        // render success path stores the ad; load success just reports it.
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadSplashAd(builder.build(), new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A render result without a view counts as a failure, and splashAd keeps whatever
                // it held before.
                if(csjSplashAd == null || csjSplashAd.getSplashView() == null){
                    listener.onAdFailed(adBaseType, -1, "splashAd view is null");
                    return;
                }
                // The new splash replaces any earlier one in the field, even a cached one that was
                // never shown.
                splashAd = csjSplashAd;
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        // A click clears the parent before onAdClicked is reported.
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        // A close clears the parent as well, and only then is onAdClosed reported.
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adBaseType);
                    }
                });
                // splashAd was assigned just above, so only cacheOnly decides the outcome here.
                // When it is false, the splash is shown at once on the main thread. When it is
                // true, the splash_ad flag is set so that the next non-cacheOnly call shows the
                // splash.
                if(splashAd != null && !cacheOnly){
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer o) throws Throwable {
                            adCachedMap.remove("splash_ad");
                            listener.onRenderSuccess(adBaseType, splashAd.getSplashView());
                            AdPlusUtils.removeAllViews(parent);
                            AdPlusUtils.addChildView(parent, splashAd.getSplashView());
                        }
                    });
                }else{
                    adCachedMap.put("splash_ad", true);
                }
            }
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Load success only reports onAdLoaded, and it is skipped once the activity is
                // destroyed. Storing and showing the ad happen in the render callback.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Render failures and load failures both end in onAdFailed with the code and
                // message of the SDK error.
                listener.onAdFailed(adBaseType, csjAdError.getCode(), csjAdError.getMsg());
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                listener.onAdFailed(adBaseType, csjAdError.getCode(), csjAdError.getMsg());
            }
        }, 4000);
    }

    /**
     * Loads one express banner, sized from the given dimensions or the configured ones, and
     * renders it. On render success the contents of parent are replaced with the ad view plus a
     * close control. Banners are never cached, so every call makes a new request and calls
     * onAdStarted.
     */
    @Override
    public void loadBannerAd(final Activity activity, final ViewGroup parent, int adViewWidth, int adViewHeight, int margin, String position, final String adBaseType, String appId, String unitId, final AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adBaseType);

        // The ad_plus_banner_width_height config must hold three integers joined by underscores:
        // the default width, height and side margin, such as 600_90_10. A missing or malformed
        // value makes split or parseInt throw before any request is made.
        String widthHeightConfig = ConfigUtils.getConfig(activity, "ad_plus_banner_width_height");
        int defaultWidth = Integer.parseInt(widthHeightConfig.split("_")[0]);
        int defaultHeight = Integer.parseInt(widthHeightConfig.split("_")[1]);
        int defaultMargin = Integer.parseInt(widthHeightConfig.split("_")[2]);
        float width = 0, height = 0, leftRightMargin = 0;
        if(adViewWidth >=0){
            width = adViewWidth;
        }else{
            width = defaultWidth;
        }
        if(adViewHeight >=0){
            height = adViewHeight;
        }else{
            height = defaultHeight;
        }
        // Unlike width and height, a margin of 0 is not taken as given; only a positive margin
        // overrides the configured one.
        if(margin >0){
            leftRightMargin = margin;
        }else{
            leftRightMargin = defaultMargin;
        }


        // 创建TTAdNative对象，创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);
        // The width is the screen width less the margin on both sides. For example, at density 3 a
        // 1080 px screen with a 10 dp margin gives 1080 - 60 = 1020 px, which is 340 dp. A 600 by
        // 90 ratio then gives a height of 90 / 600 * 340 = 51 dp.
        if(width > 0 && height> 0){
            // 按去掉左右边距后的屏幕宽度等比缩放
            float screenWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(activity, leftRightMargin * 2));
            float scaledHeight = height/width*screenWidth;
            builder.setImageAcceptedSize(DimenUtils.dp2px(activity, screenWidth), DimenUtils.dp2px(activity, scaledHeight))
                    .setExpressViewAcceptedSize(screenWidth, scaledHeight);
        }
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadBannerExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adBaseType, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A result that arrives after the activity is destroyed is dropped without any
                // listener call.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    listener.onAdFailed(adBaseType, -1, "BannerExpressAd size is null");
                    return;
                }
                // Only the first ad is used, matching the ad count of 1 in the slot; the banner
                // it replaces is destroyed.
                if(bannerAd != null){
                    bannerAd.destroy();
                }
                bannerAd = list.get(0);
                // If the first item is null or has no view, the load fails. bannerAd still holds
                // that item, and the previous banner has already been destroyed.
                if(bannerAd ==null || bannerAd.getExpressAdView() ==null){
                    listener.onAdFailed(adBaseType, -1, "BannerExpressAd is null");
                    return;
                }

                // onAdLoaded is reported before the listeners are attached and before render().
                // The view reaches the parent only from onRenderSuccess.
                listener.onAdLoaded(adBaseType);
                /**
                 * 设置dislike回调
                 */
                bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        AdPlusUtils.debugLog(activity, "onShow");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason records an event through AppAgentUtils that is
                        // named after the chosen value. The parent is then cleared and a close is
                        // reported.
                        AppAgentUtils.onEvent(activity, "ON_DISLIKE_SELECTED " + value, adBaseType);
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adBaseType);
                    }

                    @Override
                    public void onCancel() {
                        AdPlusUtils.debugLog(activity, "onCancel");
                    }
                });

                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // As with the splash, a click removes the banner from the parent before
                        // onAdClicked is reported.
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        listener.onAdFailed(adBaseType, code, message);
                    }

                    @Override
                    public void onRenderSuccess(View adView, float adWidth, float adHeight) {
                        // The parent is emptied before the ad view is added, so a reload replaces
                        // the banner rather than stacking a second one. addAdDelViewLeft then adds
                        // a close control whose onAdClosed clears the parent and forwards the
                        // close.
                        listener.onRenderSuccess(adBaseType, adView);
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.addChildView(parent, adView);
                        AdPlusUtils.addAdDelViewLeft(parent, new AdPlus.AdPlusListener() {
                            @Override
                            public void onAdClosed(String adBaseType) {
                                AdPlusUtils.removeAllViews(parent);
                                listener.onAdClosed(adBaseType);
                            }
                        });
                    }

                    @Override
                    public void onAdDismiss() {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adBaseType);
                    }
                });

                // Rendering starts only after both the dislike callback and the interaction
                // listener are attached, so the render result goes to the listener set above.
                bannerAd.render();
            }
        });
    }

    /**
     * Follows the same steps as loadBannerAd, but goes through loadNativeExpressAd and the
     * ad_plus_native_width_height config. The ad is held only in a local variable, so it replaces
     * no earlier ad and destroy() does not reach it.
     */
    @Override
    public void loadNativeAd(final Activity activity, final ViewGroup parent, int adViewWidth, int adViewHeight, int margin, String position, final String adBaseType, String appId, String unitId, final AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adBaseType);

        // Uses the same three-part underscore format as the banner config, and a missing or
        // malformed value throws before any request is made.
        String widthHeightConfig = ConfigUtils.getConfig(activity, "ad_plus_native_width_height");
        int defaultWidth = Integer.parseInt(widthHeightConfig.split("_")[0]);
        int defaultHeight = Integer.parseInt(widthHeightConfig.split("_")[1]);
        int defaultMargin = Integer.parseInt(widthHeightConfig.split("_")[2]);
        float width = 0, height = 0, leftRightMargin = 0;
        if(adViewWidth >=0){
            width = adViewWidth;
        }else{
            width = defaultWidth;
        }
        if(adViewHeight >=0){
            height = adViewHeight;
        }else{
            height = defaultHeight;
        }
        // As with banners, a margin of 0 falls back to the configured one, while a width or height
        // of 0 is kept and skips the size hint.
        if(margin >0){
            leftRightMargin = margin;
        }else{
            leftRightMargin = defaultMargin;
        }

        // 创建TTAdNative对象，创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);
        // Scaling works as for banners: the margin is taken off both sides of the screen width,
        // and the height follows the requested ratio.
        if(width > 0 && height> 0){
            // 按去掉左右边距后的屏幕宽度等比缩放
            float screenWidth = DimenUtils.px2dp(activity, activity.getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(activity, leftRightMargin * 2));
            float scaledHeight = height/width*screenWidth;
            builder.setImageAcceptedSize(DimenUtils.dp2px(activity, screenWidth), DimenUtils.dp2px(activity, scaledHeight))
                    .setExpressViewAcceptedSize(screenWidth, scaledHeight);
        }
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adBaseType, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    listener.onAdFailed(adBaseType, -1, "NativeExpressAd size is null");
                    return;
                }
                // Only the first ad is used, which matches the ad count of 1 set in the slot.
                TTNativeExpressAd nativeExpressAd = list.get(0);
                if(nativeExpressAd == null || nativeExpressAd.getExpressAdView() == null){
                    listener.onAdFailed(adBaseType, -1, "ExpressAdView is null");
                    return;
                }

                listener.onAdLoaded(adBaseType);
                /**
                 * 设置dislike回调
                 */
                nativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        AdPlusUtils.debugLog(activity, "onShow");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        AppAgentUtils.onEvent(activity, "ON_DISLIKE_SELECTED " + value, adBaseType);
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adBaseType);
                    }

                    @Override
                    public void onCancel() {
                        AdPlusUtils.debugLog(activity, "onCancel");
                    }
                });

                nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        listener.onAdFailed(adBaseType, code, message);
                    }

                    @Override
                    public void onRenderSuccess(View adView, float adWidth, float adHeight) {
                        // The parent is emptied before the view is added. The close control added
                        // after it clears the parent again and forwards onAdClosed.
                        listener.onRenderSuccess(adBaseType, adView);
                        AdPlusUtils.removeAllViews(parent);
                        AdPlusUtils.addChildView(parent, adView);
                        AdPlusUtils.addAdDelViewLeft(parent, new AdPlus.AdPlusListener() {
                            @Override
                            public void onAdClosed(String adBaseType) {
                                AdPlusUtils.removeAllViews(parent);
                                listener.onAdClosed(adBaseType);
                            }
                        });
                    }

                    @Override
                    public void onAdDismiss() {
                        AdPlusUtils.removeAllViews(parent);
                        listener.onAdClosed(adBaseType);
                    }
                });

                // Rendering starts only after the dislike callback and the interaction listener
                // are attached.
                nativeExpressAd.render();
            }
        });
    }

    /**
     * Uses a full-screen video ad as an interstitial under the interstitial_ad key. A cached ad is
     * shown at once with no new request. Otherwise a new ad is loaded and stored on load. Once its
     * video is cached, it is either shown or, when cacheOnly is true, flagged for a later call.
     */
    @Override
    public void loadInterstitialAd(final Activity activity, final boolean cacheOnly, String position, final String adBaseType, String appId, String unitId, final AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "interstitial_ad") && interstitialAd != null && !cacheOnly){
            // The flag is removed before the show, so the next call loads a new ad.
            // onRenderSuccess gets a null view, because no view is handed back for a full-screen
            // ad.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer o) throws Throwable {
                    adCachedMap.remove("interstitial_ad");
                    listener.onRenderSuccess(adBaseType, null);
                    interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                }
            });
            return;
        }
        listener.onAdStarted(adBaseType);

        // 创建TTAdNative对象，创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);
        // The load type is LOAD even for cacheOnly. Caching here means only the stored field plus
        // the adCachedMap flag.
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
            /**
             * 广告加载失败的回调
             */
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adBaseType, code, message);
            }

            /**
             * 全屏视频广告加载成功的回调
             */
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd interstitialAd) {
                // A load that arrives for a destroyed activity is dropped: neither onAdLoaded is
                // reported nor the new ad stored.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // The parameter shadows the field, so the qualified AdBaseCSJ.this form is needed
                // to store it.
                AdBaseCSJ.this.interstitialAd = interstitialAd;
                AdBaseCSJ.this.interstitialAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    /**
                     * 广告展示的回调
                     */
                    @Override
                    public void onAdShow() {
                        listener.onAdOpened(adBaseType);
                    }

                    /**
                     * 广告的下载bar点击回调
                     */
                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClicked(adBaseType);
                    }

                    /**
                     * 广告关闭的回调
                     */
                    @Override
                    public void onAdClose() {
                        listener.onAdClosed(adBaseType);
                        // Clearing the field on close makes isAdCached false for this type, even
                        // when its flag is still set.
                        AdBaseCSJ.this.interstitialAd = null;
                    }

                    /**
                     * 视频播放完成的回调
                     */
                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    /**
                     * 视频跳过回调
                     */
                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
            }

            // The cached callback without an argument only logs. The one that takes the ad decides
            // whether to show it.
            @Override
            public void onFullScreenVideoCached() {
                AdPlusUtils.debugLog(activity, "onFullScreenVideoCached");
            }

            /**
             * 全屏视频广告的素材加载完毕的回调，非仅缓存时直接展示，否则记入缓存
             */
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd interstitialAd) {
                // The check and the show both use the stored field, not the callback argument.
                // When cacheOnly is true, or no ad is stored, only the interstitial_ad flag is
                // set.
                if(AdBaseCSJ.this.interstitialAd != null && !cacheOnly){
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer o) throws Throwable {
                            adCachedMap.remove("interstitial_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            AdBaseCSJ.this.interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
                }else{
                    adCachedMap.put("interstitial_ad", true);
                }
            }
        });
    }

    /**
     * Follows the same steps as loadInterstitialAd, but with its own field and the
     * interstitial_full_ad key, so a full-screen interstitial and a plain one can be cached side
     * by side.
     */
    @Override
    public void loadInterstitialFullAd(final Activity activity, final boolean cacheOnly, String position, final String adBaseType, String appId, String unitId, final AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "interstitial_full_ad") && interstitialFullAd != null && !cacheOnly){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer o) throws Throwable {
                    adCachedMap.remove("interstitial_full_ad");
                    listener.onRenderSuccess(adBaseType, null);
                    interstitialFullAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                }
            });
            // The cached path returns before onAdStarted, so a reused ad reports only
            // onRenderSuccess and the show callbacks.
            return;
        }
        listener.onAdStarted(adBaseType);

        // 创建TTAdNative对象，创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD);
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
            /**
             * 广告加载失败的回调
             */
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adBaseType, code, message);
            }

            /**
             * 全屏视频广告加载成功的回调
             */
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd interstitialFullAd) {
                // A load that arrives for a destroyed activity is dropped without a listener call
                // and without storing the ad.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // The parameter shadows the field here too, so the qualified form is needed to
                // store it.
                AdBaseCSJ.this.interstitialFullAd = interstitialFullAd;
                AdBaseCSJ.this.interstitialFullAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    /**
                     * 广告展示的回调
                     */
                    @Override
                    public void onAdShow() {
                        listener.onAdOpened(adBaseType);
                    }

                    /**
                     * 广告的下载bar点击回调
                     */
                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClicked(adBaseType);
                    }

                    /**
                     * 广告关闭的回调
                     */
                    @Override
                    public void onAdClose() {
                        listener.onAdClosed(adBaseType);
                        // Clearing the field on close stops isAdCached from reporting this type.
                        AdBaseCSJ.this.interstitialFullAd = null;
                    }

                    /**
                     * 视频播放完成的回调
                     */
                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    /**
                     * 视频跳过回调
                     */
                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                AdPlusUtils.debugLog(activity, "onFullScreenVideoCached");
            }

            /**
             * 全屏视频广告的素材加载完毕的回调，非仅缓存时直接展示，否则记入缓存
             */
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd interstitialAd) {
                // The callback's parameter is named interstitialAd, so interstitialFullAd refers
                // to the field, and it is the stored ad that is shown. When cacheOnly is true, or
                // no ad is stored, only the flag is set.
                if(interstitialFullAd !=null && !cacheOnly){
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer o) throws Throwable {
                            adCachedMap.remove("interstitial_full_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            interstitialFullAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
                }else{
                    adCachedMap.put("interstitial_full_ad", true);
                }
            }
        });
    }

    /**
     * Loads a reward video whose media extra is built from the caller's reward type and amount.
     * onReward is reported only when the SDK verifies the reward. Caching works as for
     * interstitials, under the reward_ad key. The one difference is that a cacheOnly call also
     * asks the SDK for a PRELOAD load instead of LOAD.
     */
    @Override
    public void loadRewardAd(final Activity activity, final String rewardType, final float rewardAmount, final boolean cacheOnly, String position, final String adBaseType, String appId, String unitId, final AdPlus.AdPlusListener listener) {
        if(isAdCached(activity, "reward_ad") && rewardAd != null && !cacheOnly){
            // A cached reward ad is shown on the main thread without a new request and without
            // onAdStarted, and its flag is removed first so that later calls load a new ad.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer o) throws Throwable {
                    adCachedMap.remove("reward_ad");
                    listener.onRenderSuccess(adBaseType, null);
                    rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                }
            });
            return;
        }
        listener.onAdStarted(adBaseType);

        // 创建TTAdNative对象，创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setOrientation(1)
                .setUserID(System.currentTimeMillis() + "") //用户id
                .setMediaExtra(AdPlusUtils.buildExtra(activity, adBaseType, rewardType, rewardAmount)) //附加参数
                .setAdLoadType(cacheOnly ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD);
        // The user id is the current time in milliseconds as text, so each request carries a new
        // id.
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(adBaseType, code, message);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                // The show uses the stored rewardAd, not the callback argument. If this callback
                // comes while rewardAd is still null, or when cacheOnly is true, only the
                // reward_ad flag is set.
                if(rewardAd != null && !cacheOnly){
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer o) throws Throwable {
                            adCachedMap.remove("reward_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
                }else{
                    adCachedMap.put("reward_ad", true);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // A load that arrives for a destroyed activity is dropped without a listener call
                // and without storing the ad.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // Storing the ad here is what lets onRewardVideoCached show it and isAdCached
                // report it.
                rewardAd = rewardVideoAd;
                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int sdkRewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The reward is passed on only when the SDK verified it; an unverified
                        // result is reported as a failure, and onAdClose reports the close.
                        if(rewardVerify){
                            // The reward type and amount passed on are the caller's own values,
                            // not the SDK's rewardName or sdkRewardAmount.
                            listener.onReward(adBaseType, rewardType, rewardAmount);
                        }else {
                            listener.onAdFailed(adBaseType, errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean rewardVerify, int rewardAmount, Bundle rewardBundle) {
                        // This callback only logs; the reward decision rests on onRewardVerify.
                        // Its rewardAmount parameter shadows the method's own but is not used.
                        AdPlusUtils.debugLog(activity, "onRewardArrived");
                    }

                    /**
                     * 视频广告展示
                     */
                    @Override
                    public void onAdShow() {
                        listener.onAdOpened(adBaseType);
                    }

                    /**
                     * 视频广告bar点击
                     */
                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClicked(adBaseType);
                    }

                    /**
                     * 视频广告关闭
                     */
                    @Override
                    public void onAdClose() {
                        listener.onAdClosed(adBaseType);
                        // Clearing rewardAd on close keeps an ad that has been shown from counting
                        // as cached.
                        rewardAd = null;
                    }

                    /**
                     * 视频广告播放完成
                     */
                    @Override
                    public void onVideoComplete() {
                        AdPlusUtils.debugLog(activity, "onVideoComplete");
                    }

                    /**
                     * 视频广告播放错误
                     */
                    @Override
                    public void onVideoError() {
                        // A playback error is reported as a failure with code -1 and a fixed
                        // message.
                        listener.onAdFailed(adBaseType, -1, "on video error");
                    }

                    /**
                     * 视频广告跳过
                     */
                    @Override
                    public void onSkippedVideo() {
                        AdPlusUtils.debugLog(activity, "onSkippedVideo");
                    }
                });
            }

            // The cached callback without an argument does nothing. The one that takes the ad
            // handles showing and flagging.
            @Override
            public void onRewardVideoCached() {

            }

        });
    }
}
