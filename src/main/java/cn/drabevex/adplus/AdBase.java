package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad network. AdPlus creates "cn.drabevex.adplus.AdBase" + TYPE by reflection, inits it with
 * the network's app id (third argument) and loads ads with the unit id (last String argument).
 * The boolean of the load methods means "preload only": the ad is kept and marked in
 * adCachedMap, and a later call with false shows it.
 */
public abstract class AdBase {
    /**
     * Ad kinds ("splash_ad", "interstitial_ad", ...) loaded and waiting to be shown.
     */
    protected Map<String, Boolean> adCachedMap = new HashMap<>();

    /**
     * AdPlus keys init state and the app id and unit id lookups on this value, not on the string
     * it built the class name from.
     */
    public abstract String adBaseType();

    /**
     * AdPlus loads the ad only from onInit; until one of the callback's methods runs, no ad loads
     * and the listener hears nothing.
     */
    public abstract void init(Activity activity, String adBaseType, String appId, AdPlus.AdPlusInitCallback callback);

    /**
     * AdPlus asks this before reusing this base for adType; false makes the next load pick a
     * network again.
     */
    public abstract boolean isAdCached(Context context, String adType);

    public abstract void loadSplashAd(Activity activity, ViewGroup viewGroup, int width, int height, boolean preload, String position, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener);

    public abstract void loadBannerAd(Activity activity, ViewGroup viewGroup, int width, int height, int margin, String position, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener);

    public abstract void loadNativeAd(Activity activity, ViewGroup viewGroup, int width, int height, int margin, String position, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener);

    public abstract void loadInterstitialAd(Activity activity, boolean preload, String position, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener);

    public abstract void loadInterstitialFullAd(Activity activity, boolean preload, String position, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener);

    public abstract void loadRewardAd(Activity activity, String rewardType, float rewardAmount, boolean preload, String position, String adBaseType, String appId, String unitId, AdPlus.AdPlusListener listener);

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
