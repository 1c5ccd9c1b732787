/*
 * Routes each ad request by kind. load first drops VIP users and users with ads off. It then
 * either reuses the base still holding a preloaded ad of that kind or picks a network and creates
 * its AdBase by reflection. Each network type is inited once per process, tracked in a static set
 * shared by every AdPlus, and only then is the base asked to load with the app id and unit id read
 * from config. Each base gets a per-kind ListenerRelay instead of the caller's listener, and the
 * relay is pointed at the newest caller first, so events of an ad preloaded earlier reach whoever
 * asked to show it.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.util.ConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows ads by position: picks a network with AdPlusUtils.randAdBaseType, creates its AdBase,
 * inits it once per process and loads the ad with the configured unit id. VIP users and users
 * with ads off get no ad.
 */
public class AdPlus {
    /**
     * Network types whose init succeeded. It is static, so one successful init serves every AdPlus
     * in the process. A failed init is never added here, so it is tried again.
     */
    private static final Set<String> initAdBaseTypes = new HashSet<>();

    /**
     * Passed to every randAdBaseType call; nothing removes an entry once it is added.
     */
    private final List<String> excludeAdBaseTypes = new ArrayList<>();
    /**
     * One AdBase per network type for this AdPlus, filled by getAdBase so that each type is
     * created by reflection once per instance.
     */
    private final Map<String, AdBase> adBases = new HashMap<>();
    /**
     * The base that last loaded each ad kind; while it holds a preloaded ad, the next load of that
     * kind goes to it instead of a new pick.
     */
    private final Map<String, AdBase> loadedAdBases = new HashMap<>();
    /**
     * The relay of the load that last picked a base for each ad kind; a later call that shows its
     * preloaded ad points it at that call's listener.
     */
    private final Map<String, ListenerRelay> relays = new HashMap<>();

    /**
     * Affects only picks made after this call. A kind whose base already holds a preloaded ad
     * keeps using that base even if its type is excluded here.
     */
    public AdPlus excludeAdBaseType(String adBaseType) {
        excludeAdBaseTypes.add(adBaseType);
        return this;
    }

    /**
     * Asks only the base that last loaded this kind, and is false when no load of the kind has
     * picked a base yet.
     */
    public boolean isAdCached(Context context, String adType) {
        AdBase adBase = loadedAdBases.get(adType);
        return adBase != null && adBase.isAdCached(context, adType);
    }

    public void loadSplashAd(Activity activity, ViewGroup viewGroup, AdPlusListener listener) {
        // Screen-sized, shown at once (not a preload) and with an empty position.
        loadSplashAd(activity, viewGroup, -1, -1, false, "", listener);
    }

    /**
     * A width or height below 0 means the screen's.
     */
    public void loadSplashAd(final Activity activity, final ViewGroup viewGroup, final int width, final int height, final boolean preload, final String position, AdPlusListener listener) {
        load(activity, "splash_ad", position, listener, (adBase, appId, unitId, adPlusListener) ->
                adBase.loadSplashAd(activity, viewGroup, width, height, preload, position, adBase.adBaseType(), appId, unitId, adPlusListener));
    }

    public void loadBannerAd(final Activity activity, final ViewGroup viewGroup, AdPlusListener listener) {
        // Read from config before load runs its VIP check, so a malformed value throws here even
        // for users who get no ad.
        final int[] size = widthHeightMargin(activity, "ad_plus_banner_width_height");
        load(activity, "banner_ad", "", listener, (adBase, appId, unitId, adPlusListener) ->
                adBase.loadBannerAd(activity, viewGroup, size[0], size[1], size[2], "", adBase.adBaseType(), appId, unitId, adPlusListener));
    }

    public void loadNativeAd(final Activity activity, final ViewGroup viewGroup, AdPlusListener listener) {
        final int[] size = widthHeightMargin(activity, "ad_plus_native_width_height");
        load(activity, "native_ad", "", listener, (adBase, appId, unitId, adPlusListener) ->
                adBase.loadNativeAd(activity, viewGroup, size[0], size[1], size[2], "", adBase.adBaseType(), appId, unitId, adPlusListener));
    }

    public void loadInterstitialAd(final Activity activity, final boolean preload, final String position, AdPlusListener listener) {
        load(activity, "interstitial_ad", position, listener, (adBase, appId, unitId, adPlusListener) ->
                adBase.loadInterstitialAd(activity, preload, position, adBase.adBaseType(), appId, unitId, adPlusListener));
    }

    public void loadInterstitialFullAd(final Activity activity, final boolean preload, final String position, AdPlusListener listener) {
        load(activity, "interstitial_full_ad", position, listener, (adBase, appId, unitId, adPlusListener) ->
                adBase.loadInterstitialFullAd(activity, preload, position, adBase.adBaseType(), appId, unitId, adPlusListener));
    }

    public void loadRewardAd(final Activity activity, final String rewardType, final float rewardAmount, final boolean preload, final String position, AdPlusListener listener) {
        load(activity, "reward_ad", position, listener, (adBase, appId, unitId, adPlusListener) ->
                adBase.loadRewardAd(activity, rewardType, rewardAmount, preload, position, adBase.adBaseType(), appId, unitId, adPlusListener));
    }

    private void load(Activity activity, String adType, String position, AdPlusListener listener, AdLoad adLoad) {
        // A null listener is replaced by a fresh one from newAdPlusListener, so the failure path
        // and the relay below can call it without a null check.
        final AdPlusListener adPlusListener = listener != null ? listener : AdPlusUtils.newAdPlusListener();
        // Returns before any base is picked or inited, and the listener gets no event.
        if (UserBaseUtils.isVip(activity) || !EasyPreferences.isShowAD(activity)) {
            AdPlusUtils.debugLog(activity, adType + ": no ad for a VIP user or with ads off");
            return;
        }
        // A base still holding a preloaded ad of this kind is reused along with its relay. For
        // example, a preload call followed by a call with preload false reaches the same network
        // and the same ad. Otherwise a fresh pick is made.
        AdBase adBase = loadedAdBases.get(adType);
        if (adBase == null || !adBase.isAdCached(activity, adType)) {
            // The pick may be empty or may name a type with no class in the app; getAdBase then
            // returns null.
            String adBaseType = AdPlusUtils.randAdBaseType(activity, position, excludeAdBaseTypes);
            adBase = getAdBase(adBaseType);
            if (adBase == null) {
                // Reported with errorCode -1 straight to the caller's listener, since no relay
                // exists for this attempt. loadedAdBases and relays keep their previous entries.
                adPlusListener.onAdFailed(adBaseType, -1, "no ad base for " + adType);
                return;
            }
            loadedAdBases.put(adType, adBase);
            // A fresh relay per pick, so the earlier base, which still holds the old relay, keeps
            // sending its events to the old listener.
            relays.put(adType, new ListenerRelay());
        }
        final ListenerRelay relay = relays.get(adType);
        // Pointed at the newest caller before loading, so a preloaded ad's later events go to this
        // call's listener.
        relay.listener = adPlusListener;
        final AdBase base = adBase;
        final String adBaseType = base.adBaseType();
        final String appId = AdPlusUtils.getAppId(activity, adBaseType);
        // The unit id depends on position, network and kind, while the app id depends only on the
        // network.
        final String unitId = AdPlusUtils.getUnitId(activity, position, adBaseType, adType);
        AdPlusUtils.debugLog(activity, adType + " " + adBaseType + " " + unitId);
        // Already inited in this process, so the ad loads at once.
        if (initAdBaseTypes.contains(adBaseType)) {
            adLoad.load(base, appId, unitId, relay);
            return;
        }
        // The load waits for the init callback. On failure the type stays out of initAdBaseTypes,
        // so the next load of any kind on this network runs init again.
        base.init(activity, adBaseType, appId, new AdPlusInitCallback() {
            @Override
            public void onInit() {
                initAdBaseTypes.add(adBaseType);
                adLoad.load(base, appId, unitId, relay);
            }

            @Override
            public void onInitFailed(int errorCode, String errorMessage) {
                // Goes through the relay, so the current listener hears of the failed init.
                relay.onAdFailed(adBaseType, errorCode, errorMessage);
            }
        });
    }

    /**
     * Null when the type is empty or has no AdBase class in the app.
     */
    private AdBase getAdBase(String adBaseType) {
        AdBase adBase = adBases.get(adBaseType);
        if (adBase == null && !TextUtils.isEmpty(adBaseType)) {
            try {
                // The class name is the prefix plus the type, for example type X gives
                // cn.drabevex.adplus.AdBaseX, which needs an accessible no-argument constructor. A
                // missing class or constructor returns null and nothing is cached, so the next
                // call tries again.
                adBase = (AdBase) Class.forName("cn.drabevex.adplus.AdBase" + adBaseType).getDeclaredConstructor().newInstance();
                adBases.put(adBaseType, adBase);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return adBase;
    }

    /**
     * The config value reads "width_height_margin", e.g. "600_90_0".
     */
    private static int[] widthHeightMargin(Context context, String key) {
        // Parts after the third are ignored. Fewer than three parts, or a part that is not a
        // number, throws.
        String[] split = ConfigUtils.getConfig(context, key).split("_");
        return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])};
    }

    /**
     * Keeps load the same for every kind. Each public method passes a lambda that calls its own
     * AdBase load method with the size, preload flag and position it captured.
     */
    private interface AdLoad {
        void load(AdBase adBase, String appId, String unitId, AdPlusListener listener);
    }

    public interface AdPlusInitCallback {
        void onInit();

        /**
         * The network did not start; the next load tries the init again.
         */
        void onInitFailed(int errorCode, String errorMessage);
    }

    /**
     * Every event has an empty body, so a caller overrides only what it needs.
     */
    public static class AdPlusListener {
        public void onAdStarted(String adBaseType) {
        }

        public void onAdLoaded(String adBaseType) {
        }

        public void onAdOpened(String adBaseType) {
        }

        public void onAdClicked(String adBaseType) {
        }

        public void onAdClosed(String adBaseType) {
        }

        public void onAdFailed(String adBaseType, int errorCode, String errorMessage) {
        }

        /**
         * adView is null for ads that show themselves (interstitial, reward).
         */
        public void onRenderSuccess(String adBaseType, View adView) {
        }

        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
        }
    }

    /**
     * Networks bind a preloaded ad's events when it loads, so each load gets a relay that hands
     * every event on to its current listener.
     */
    private static class ListenerRelay extends AdPlusListener {
        /**
         * Set by load right after the relay is created and before any base gets it; reassigned on
         * each load that reuses this relay.
         */
        private AdPlusListener listener;

        @Override
        public void onAdStarted(String adBaseType) {
            listener.onAdStarted(adBaseType);
        }

        @Override
        public void onAdLoaded(String adBaseType) {
            listener.onAdLoaded(adBaseType);
        }

        @Override
        public void onAdOpened(String adBaseType) {
            listener.onAdOpened(adBaseType);
        }

        @Override
        public void onAdClicked(String adBaseType) {
            listener.onAdClicked(adBaseType);
        }

        @Override
        public void onAdClosed(String adBaseType) {
            listener.onAdClosed(adBaseType);
        }

        @Override
        public void onAdFailed(String adBaseType, int errorCode, String errorMessage) {
            listener.onAdFailed(adBaseType, errorCode, errorMessage);
        }

        @Override
        public void onRenderSuccess(String adBaseType, View adView) {
            listener.onRenderSuccess(adBaseType, adView);
        }

        @Override
        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
            listener.onReward(adBaseType, rewardType, rewardAmount);
        }
    }
}
