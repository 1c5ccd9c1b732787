/*
 * Adapts the GDT ad SDK to the AdBase contract. init sets privacy flags and a channel number
 * before starting the SDK. Each load method builds one SDK ad object, maps its callbacks onto
 * AdPlus.AdPlusListener and shows the result in a given container or full screen. Splash,
 * interstitial, full-screen interstitial and reward ads share a preload scheme: a call with cached
 * true only loads and sets a flag in the parent's adCachedMap, and a later call with cached false
 * finds it through isAdCached, clears it and shows the stored ad without loading again. Each show
 * step is posted to the Android main thread through RxJava, and destroy releases the stored ad
 * objects.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBaseGDT extends AdBase {
    /**
     * Set only in onStartSuccess. A failed start leaves it false, so the next init call repeats
     * the whole setup. Once it is true, init skips the SDK and reports success at once.
     */
    protected boolean hasInit = false;

    /**
     * Each field holds the most recent ad object of its type and is replaced by every new load of
     * that type. The interstitial, full-screen and reward fields are set back to null when their
     * ad closes, and destroy clears all five.
     */
    private SplashAD splashAd;
    private UnifiedBannerView bannerAd;
    private UnifiedInterstitialAD interstitialAd;
    private UnifiedInterstitialAD interstitialFullAd;
    private RewardVideoAD rewardAd;

    /**
     * Identifies this backend with the fixed tag "GDT". The load methods pass their own adBaseType
     * parameter to listeners, not this value.
     */
    @Override
    public String adBaseType() {
        return "GDT";
    }

    /**
     * An ad type counts as cached only when its adCachedMap flag is set and the matching field is
     * non-null. Banner, native and any other type always return false.
     */
    @Override
    public boolean isAdCached(Context context, String adType) {
        // Only the presence of the key is checked, not its Boolean value. A flag left in place
        // after its field was nulled by a close or by destroy does not count, because the field
        // check below then fails.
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
     * The callback fires at once when the SDK has already started. Otherwise it fires from
     * onStartSuccess, or as a failure from onStartFailed.
     */
    @Override
    public void init(Activity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback) {
        // Repeated calls after a successful start return here without applying the privacy or
        // channel settings again.
        if(hasInit){
            callback.onInit();
            return;
        }
        Map<String, Boolean> settingsMap = new HashMap<>();

        // All four device-identifier permissions follow the same policy-agreement value. Only 1
        // allows reading, and any other value denies it.
        settingsMap.put("mac_address", PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1);// 标记是否允许sdk读取device_mac信息
        settingsMap.put("android_id", PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1); // 标记是否允许sdk读取AndroidId
        settingsMap.put("device_id", PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1);// 标记是否允许sdk读取IMEI信息
        settingsMap.put("cell_id", PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1);// 标记是否允许sdk读取Base Station ID
        // IP reporting is denied on both internal and public networks, whatever the agreement
        // says.
        settingsMap.put("mipaddr", false);// 标记是否允许sdk在内网环境使用ip上报
        settingsMap.put("wipaddr", false);// 标记是否允许sdk在公网环境使用ip上报
        // These settings are applied before initWithoutStart and start below, so the SDK starts
        // with them already in place.
        GlobalSetting.setAgreeReadPrivacyInfo(settingsMap);

        // The channel comes from the manifest meta-data key UMENG_CHANNEL. Four known values each
        // map to their own fixed number, and anything else, including a missing key, falls through
        // to 999.
        String channel = PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL");
        if(TextUtils.equals(channel, "huawei")){
            GlobalSetting.setChannel(8);
        }else if(TextUtils.equals(channel, "vivo")){
            GlobalSetting.setChannel(7);
        }else if(TextUtils.equals(channel, "oppo")){
            GlobalSetting.setChannel(6);
        }else if(TextUtils.equals(channel, "xiaomi")){
            GlobalSetting.setChannel(10);
        }else{
            GlobalSetting.setChannel(999);
        }
        // The SDK is bound to the application context rather than the activity, then started. The
        // outcome arrives only through the listener below, so onInit or onInitFailed may fire
        // after this method returns.
        GDTAdSdk.initWithoutStart(activity.getApplicationContext(), appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                hasInit = true;
                callback.onInit();
            }
            @Override
            public void onStartFailed(Exception e) {
                // Failure is reported with code -1 and the exception message, and hasInit stays
                // false.
                callback.onInitFailed(-1, e.getMessage());
            }
        });
    }

    @Override
    public void loadSplashAd(Activity activity, ViewGroup viewGroup, int width, int height, boolean cached, String position, String adBaseType, String appId, String adId, AdPlus.AdPlusListener listener) {
        // Show path for a preloaded splash, taken only when an earlier call with cached true left
        // the flag and object in place and this call has cached false. Example: call one with
        // cached true ends in onADLoaded putting splash_ad; call two with cached false lands here
        // and shows without fetching.
        if(isAdCached(activity, "splash_ad") && splashAd != null && !cached){
            // Observable.just(1) carries no real data. It only posts the show step to the main
            // thread after the current call returns, because showAd works on viewGroup.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // The flag is cleared before showing, so the same stored ad is not shown twice
                    // through this path. If viewGroup is null, the flag is still cleared and
                    // onRenderSuccess still reported, but nothing is shown.
                    adCachedMap.remove("splash_ad");
                    listener.onRenderSuccess(adBaseType, null);
                    AdPlusUtils.removeAllViews(viewGroup);
                    if(viewGroup != null) {
                        viewGroup.setVisibility(View.VISIBLE);
                        splashAd.showAd(viewGroup);
                    }
                }
            });
            return;
        }
        listener.onAdStarted(adBaseType);
        // Each fetch makes a new SplashAD and overwrites the stored one. The callbacks below read
        // the field, so they act on whatever object it holds when they run.
        splashAd = new SplashAD(activity, adId, new SplashADListener() {
            @Override
            public void onADExposure() {
                listener.onAdOpened(adBaseType);
            }
            @Override
            public void onADDismissed() {
                // The container is cleared on dismiss and on click alike, so the splash view is
                // removed after either one.
                AdPlusUtils.removeAllViews(viewGroup);
                listener.onAdClosed(adBaseType);
            }
            @Override
            public void onADClicked() {
                AdPlusUtils.removeAllViews(viewGroup);
                listener.onAdClicked(adBaseType);
            }
            @Override
            public void onADLoaded(long expireTimestamp) {
                // Results that arrive after the activity is destroyed are dropped: no onAdLoaded,
                // no show and no cache flag.
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // With cached false the ad is shown right away. With cached true it is kept and
                // flagged for a later call to show.
                if(splashAd != null && !cached) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("splash_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            AdPlusUtils.removeAllViews(viewGroup);
                            if(viewGroup != null) {
                                viewGroup.setVisibility(View.VISIBLE);
                                splashAd.showAd(viewGroup);
                            }
                        }
                    });
                }else{
                    adCachedMap.put("splash_ad", true);
                }
            }
            @Override
            public void onADPresent() {
                AdPlusUtils.debugLog(activity, "onADPresent");
            }
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adBaseType, adError.getErrorCode(), adError.getErrorMsg());
            }
            @Override
            public void onADTick(long millisUntilFinished) {
                AdPlusUtils.debugLog(activity, "onADTick");
            }
        });
        // fetchAdOnly loads without displaying. Display happens only through showAd in one of the
        // two show steps above.
        splashAd.fetchAdOnly();
    }

    /**
     * width, height and margin are not read here. The banner fills whatever viewGroup it
     * is added to.
     */
    @Override
    public void loadBannerAd(Activity activity, ViewGroup viewGroup, int width, int height, int margin, String position, String adBaseType, String appId, String adId, AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adBaseType);
        // The banner this one replaces is destroyed.
        if(bannerAd != null){
            bannerAd.destroy();
        }
        // The listener reads the bannerAd field, so the view added on receive is the object stored
        // there at that moment.
        bannerAd = new UnifiedBannerView(activity, adId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // The view goes to the listener first and is then placed as the only child of
                // viewGroup.
                listener.onRenderSuccess(adBaseType, bannerAd);
                AdPlusUtils.removeAllViews(viewGroup);
                AdPlusUtils.addChildView(viewGroup, bannerAd);
                // A close control is added next to the banner. Tapping it empties the container
                // and forwards onAdClosed with the type it receives.
                AdPlusUtils.addAdDelViewLeft(viewGroup, new AdPlus.AdPlusListener(){
                    @Override
                    public void onAdClosed(String type) {
                        AdPlusUtils.removeAllViews(viewGroup);
                        listener.onAdClosed(type);
                    }
                });
            }
            @Override
            public void onADExposure() {
                listener.onAdOpened(adBaseType);
            }
            @Override
            public void onADClosed() {
                AdPlusUtils.removeAllViews(viewGroup);
                listener.onAdClosed(adBaseType);
            }
            @Override
            public void onADClicked() {
                // A click also clears the container, so the banner is removed once it is tapped.
                AdPlusUtils.removeAllViews(viewGroup);
                listener.onAdClicked(adBaseType);
            }
            @Override
            public void onADLeftApplication() {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adBaseType, adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        // setRefresh is always passed 0.
        bannerAd.setRefresh(0);
        bannerAd.loadAD();
    }

    @Override
    public void loadNativeAd(Activity activity, ViewGroup viewGroup, int width, int height, int margin, String position, String adBaseType, String appId, String adId, AdPlus.AdPlusListener listener) {
        listener.onAdStarted(adBaseType);
        // The requested size spans the full width, with the height chosen by the SDK. Unlike the
        // banner, no reference to this ad is kept in a field, so destroy never reaches it.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                // Only the first returned view is rendered, and it reaches viewGroup in
                // onRenderSuccess, not here. onAdLoaded is reported whether or not the list held
                // any view.
                if(list != null && list.size() > 0) {
                    NativeExpressADView ad = list.get(0);
                    ad.render();
                }
                listener.onAdLoaded(adBaseType);
            }
            @Override
            public void onRenderFail(NativeExpressADView view) {
                listener.onAdFailed(adBaseType, -1, "onRenderFail");
            }
            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                // As with the banner, the listener gets the view before it replaces the
                // container's children, and a close control is added beside it.
                listener.onRenderSuccess(adBaseType, view);
                AdPlusUtils.removeAllViews(viewGroup);
                AdPlusUtils.addChildView(viewGroup, view);
                AdPlusUtils.addAdDelViewLeft(viewGroup, new AdPlus.AdPlusListener(){
                    @Override
                    public void onAdClosed(String type) {
                        AdPlusUtils.removeAllViews(viewGroup);
                        listener.onAdClosed(type);
                    }
                });
            }
            @Override
            public void onADExposure(NativeExpressADView view) {
                listener.onAdOpened(adBaseType);
            }
            @Override
            public void onADClicked(NativeExpressADView view) {
                AdPlusUtils.removeAllViews(viewGroup);
                listener.onAdClicked(adBaseType);
            }
            @Override
            public void onADClosed(NativeExpressADView view) {
                AdPlusUtils.removeAllViews(viewGroup);
                listener.onAdClosed(adBaseType);
            }
            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adBaseType, adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        // Video content plays on its own only on Wi-Fi and starts muted. The same option is set on
        // both interstitial paths.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        // The argument 1 asks for a single ad, which matches the single view used in onADLoaded.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void loadInterstitialAd(Activity activity, boolean cached, String position, String adBaseType, String appId, String adId, AdPlus.AdPlusListener listener) {
        // Same preload scheme as the splash path. A stored ad flagged by an earlier cached call is
        // shown here with show(activity), with no new load.
        if(isAdCached(activity, "interstitial_ad") && interstitialAd != null && !cached){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    adCachedMap.remove("interstitial_ad");
                    listener.onRenderSuccess(adBaseType, null);
                    interstitialAd.show(activity);
                }
            });
            return;
        }
        listener.onAdStarted(adBaseType);
        // Each load replaces the stored interstitial, so only the latest object can be shown
        // later.
        interstitialAd = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // With cached false the ad is shown as soon as it arrives. With cached true only
                // the flag is recorded, and isAdCached pairs it with the non-null field.
                if(interstitialAd != null && !cached) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            interstitialAd.show(activity);
                        }
                    });
                }else{
                    adCachedMap.put("interstitial_ad", true);
                }
            }
            @Override
            public void onADExposure() {
                listener.onAdOpened(adBaseType);
            }
            @Override
            public void onADClicked() {
                listener.onAdClicked(adBaseType);
            }
            @Override
            public void onADLeftApplication() {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }
            @Override
            public void onADClosed() {
                // Dropping the reference on close makes isAdCached false for this type until
                // another load stores a new ad.
                listener.onAdClosed(adBaseType);
                interstitialAd = null;
            }
            @Override
            public void onADOpened() {
                AdPlusUtils.debugLog(activity, "onADOpened");
            }
            @Override
            public void onVideoCached() {
                AdPlusUtils.debugLog(activity, "onVideoCached");
            }
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adBaseType, adError.getErrorCode(), adError.getErrorMsg());
            }
            // The SDK's render success is only logged. The listener's onRenderSuccess comes from
            // the show step instead, with a null view.
            @Override
            public void onRenderSuccess() {
                AdPlusUtils.debugLog(activity, "onRenderSuccess");
            }
            @Override
            public void onRenderFail() {
                // A render failure is reported through onAdFailed with code -1, the same way a
                // load failure is.
                listener.onAdFailed(adBaseType, -1, "onRenderFail");
            }
        });
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.loadAD();
    }

    @Override
    public void loadInterstitialFullAd(Activity activity, boolean cached, String position, String adBaseType, String appId, String adId, AdPlus.AdPlusListener listener) {
        // Mirrors loadInterstitialAd, but uses the separate interstitialFullAd field and
        // interstitial_full_ad flag. The two kinds share no state, and this one loads with
        // loadFullScreenAD and shows with showFullScreenAD.
        if(isAdCached(activity, "interstitial_full_ad") && interstitialFullAd != null && !cached){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    adCachedMap.remove("interstitial_full_ad");
                    listener.onRenderSuccess(adBaseType, null);
                    interstitialFullAd.showFullScreenAD(activity);
                }
            });
            return;
        }
        listener.onAdStarted(adBaseType);
        interstitialFullAd = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                listener.onAdLoaded(adBaseType);
                if(interstitialFullAd != null && !cached) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("interstitial_full_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            interstitialFullAd.showFullScreenAD(activity);
                        }
                    });
                }else{
                    adCachedMap.put("interstitial_full_ad", true);
                }
            }
            @Override
            public void onADExposure() {
                listener.onAdOpened(adBaseType);
            }
            @Override
            public void onADClicked() {
                listener.onAdClicked(adBaseType);
            }
            @Override
            public void onADLeftApplication() {
                AdPlusUtils.debugLog(activity, "onADLeftApplication");
            }
            @Override
            public void onADClosed() {
                listener.onAdClosed(adBaseType);
                // Nulling this field ends the cached state for full-screen interstitials only. The
                // plain interstitial field is untouched.
                interstitialFullAd = null;
            }
            @Override
            public void onADOpened() {
                AdPlusUtils.debugLog(activity, "onADOpened");
            }
            @Override
            public void onVideoCached() {
                AdPlusUtils.debugLog(activity, "onVideoCached");
            }
            @Override
            public void onNoAD(AdError adError) {
                listener.onAdFailed(adBaseType, adError.getErrorCode(), adError.getErrorMsg());
            }
            @Override
            public void onRenderSuccess() {
                AdPlusUtils.debugLog(activity, "onRenderSuccess");
            }
            @Override
            public void onRenderFail() {
                listener.onAdFailed(adBaseType, -1, "onRenderFail");
            }
        });
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        interstitialFullAd.setVideoOption(videoOption);
        // The full-screen load pairs with showFullScreenAD above. The plain loadAD and show calls
        // belong to the other interstitial field.
        interstitialFullAd.loadFullScreenAD();
    }

    @Override
    public void loadRewardAd(Activity activity, String rewardType, float rewardAmount, boolean cached, String position, String adBaseType, String appId, String adId, AdPlus.AdPlusListener listener) {
        // The preload scheme again, keyed by reward_ad. showAD needs neither a container nor the
        // activity.
        if(isAdCached(activity, "reward_ad") && rewardAd != null && !cached){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    adCachedMap.remove("reward_ad");
                    listener.onRenderSuccess(adBaseType, null);
                    rewardAd.showAD();
                }
            });
            return;
        }
        listener.onAdStarted(adBaseType);
        rewardAd = new RewardVideoAD(activity, adId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                // onADLoad only reports the load. Showing or flagging waits for onVideoCached
                // below, so a call with cached false shows the video only after it is cached.
                listener.onAdLoaded(adBaseType);
            }
            @Override
            public void onVideoCached() {
                if(ActivityUtils.isDestroyed(activity)){
                    return;
                }
                // The same split as the other ad types: show at once for cached false, otherwise
                // set reward_ad for a later call.
                if(rewardAd != null && !cached) {
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            adCachedMap.remove("reward_ad");
                            listener.onRenderSuccess(adBaseType, null);
                            rewardAd.showAD();
                        }
                    });
                }else{
                    adCachedMap.put("reward_ad", true);
                }
            }
            @Override
            public void onADShow() {
                AdPlusUtils.debugLog(activity, "onADShow");
            }
            @Override
            public void onADExpose() {
                listener.onAdOpened(adBaseType);
            }
            @Override
            public void onReward(Map<String, Object> map) {
                // The SDK's map is not read. The listener gets the rewardType and rewardAmount
                // passed to this load call, so "coin" and 10.0f come back unchanged.
                listener.onReward(adBaseType, rewardType, rewardAmount);
            }
            @Override
            public void onADClick() {
                listener.onAdClicked(adBaseType);
            }
            @Override
            public void onVideoComplete() {
                AdPlusUtils.debugLog(activity, "onVideoComplete");
            }
            @Override
            public void onADClose() {
                // Nulling the field on close ends the cached state for reward ads until the next
                // load.
                listener.onAdClosed(adBaseType);
                rewardAd = null;
            }
            @Override
            public void onError(AdError adError) {
                listener.onAdFailed(adBaseType, adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        // The user id is the current time in milliseconds as a string, so 1234567890123 gives
        // "1234567890123", and two loads share an id only within the same millisecond. The custom
        // data is built by AdPlusUtils.buildExtra from the backend type and reward details.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId(System.currentTimeMillis() + "")
                .setCustomData(AdPlusUtils.buildExtra(activity, adBaseType, rewardType, rewardAmount))
                .build();
        // The options are attached before loadAD, so they go with this load request.
        rewardAd.setServerSideVerificationOptions(options);
        rewardAd.loadAD();
    }

    /**
     * No work is done on pause or resume for any ad held here.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * This destroys the banner and interstitials and drops the references. adCachedMap is left as
     * it is, so isAdCached turns false only because the fields are now null.
     */
    @Override
    public void destroy() {
        // The splash and reward references are only dropped, with no SDK call, while the three
        // objects below are destroyed first.
        if(splashAd != null){
            splashAd = null;
        }
        if(bannerAd != null){
            bannerAd.destroy();
            bannerAd = null;
        }
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(interstitialFullAd != null){
            interstitialFullAd.destroy();
            interstitialFullAd = null;
        }
        if(rewardAd != null){
            rewardAd = null;
        }
    }
}
