/*
 * Static helpers for an ad layer that picks one of several ad SDKs per placement and manages the
 * UI around ads. randAdBaseType reads a weighted "BASE:weight" list from config, applies
 * per-channel weight overrides from preferences, and filters out bases that are excluded, have no
 * app id, have no SDK class present, or do not suit the install channel. It then picks one at
 * random by weight. The getter and setter methods build config and preference keys from position,
 * base and unit names. The rest manage loading dialogs, VIP upsell views and dialogs, close
 * buttons, and counters kept in preferences for ad frequency and daily use.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class AdPlusUtils {

    /**
     * The Rx hop (io, then main thread) makes the dismissal run on the main thread whatever thread
     * calls this, and it runs asynchronously rather than before this method returns;
     * non-EasyActivity callers are ignored.
     */
    public static void dismissLoadingDialog(final Activity activity) {
        if (activity instanceof EasyActivity) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    LoadingDialogFragment.dismissCurrent((EasyActivity) activity);
                }
            });
        }
    }

    public static void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, false);
    }

    /**
     * With silent set, or for an activity that is not an EasyActivity, nothing is shown; otherwise
     * the dialog is built and shown on the main thread through the same Rx hop as
     * dismissLoadingDialog.
     */
    public static void showLoadingDialog(final Activity activity, boolean silent) {
        if(!silent && activity instanceof EasyActivity){
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    LoadingDialogFragment.newInstance().text(R.string.tips_video_ad_loading).show((EasyActivity) activity);
                }
            });
        }
    }

    /**
     * Returns an empty anonymous implementation, so every callback keeps the behaviour the
     * listener type itself defines.
     */
    public static AdPlus.AdPlusListener newAdPlusListener() {
        return new AdPlus.AdPlusListener() {};
    }

    /**
     * True only when the name matches a known base, ignoring case, and that SDK's entry class can
     * be found at runtime, so a configured base whose library is absent is treated as unavailable;
     * any other name returns false.
     */
    public static boolean adBaseExist(String adBase){
        if("CSJ".equalsIgnoreCase(adBase) && ClassUtils.hasClass("com.bytedance.sdk.openadsdk.TTAdSdk")){
            return true;
        }
        if("GDT".equalsIgnoreCase(adBase) && ClassUtils.hasClass("com.qq.e.ads.splash.SplashAD")){
            return true;
        }
        if("HUAWEI".equalsIgnoreCase(adBase) && ClassUtils.hasClass("com.huawei.hms.ads.HwAds")){
            return true;
        }
        if("ADMOB".equalsIgnoreCase(adBase) && ClassUtils.hasClass("com.google.android.gms.ads.MobileAds")){
            return true;
        }
        if("PANGLE".equalsIgnoreCase(adBase) && ClassUtils.hasClass("com.bytedance.sdk.openadsdk.api.init.PAGSdk")){
            return true;
        }
        if("SPECIAL".equalsIgnoreCase(adBase) && ClassUtils.hasClass("cn.drabevex.adplus.AdBaseSPECIAL")){
            return true;
        }
        return false;
    }

    /**
     * Returns the chosen base name in upper case, or "" when no config exists or no candidate
     * survives the filters. Config entries are expected as "BASE:weight" separated by ";"; an
     * entry without a colon or with a non-numeric weight makes split or parseInt throw.
     */
    public static String randAdBaseType(Context context, String adPosition, List<String> excludeAdBases) {
        // The install channel comes from the manifest meta-data and drives both the per-channel
        // weight override and the channel filter further down.
        String umengChannel = PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL");
        // Upper-casing the whole string makes map keys, exclude lookups and override keys use
        // upper-case base names, so excludeAdBases must hold upper-case names to match.
        String configValue = getAdPercent(context, adPosition).toUpperCase(Locale.US);
        if (!TextUtils.isEmpty(configValue)) {
            String[] adBaseArr = configValue.split(";");
            HashMap<String, Integer> percents = new HashMap<>();
            for (int i = 0; i < adBaseArr.length; i++) {
                String[] split = adBaseArr[i].split(":");
                String configAdBase = split[0];
                String percent = split[1];
                // The stored per-channel weight, when not empty, replaces the configured one
                // before the checks below, so an override of "0" drops a base even when config
                // gives it weight.
                String channelAdPercentValue = getChannelAdPercentValue(context, umengChannel, configAdBase, adPosition);
                percent = TextUtils.isEmpty(channelAdPercentValue) ? percent : channelAdPercentValue;
                if(excludeAdBases != null && excludeAdBases.contains(configAdBase)){
                    LogUtils.d(configAdBase + " is exclued ");
                    continue;
                }
                else if(TextUtils.isEmpty(getAppId(context, configAdBase))){
                    LogUtils.d(configAdBase + " appid is null");
                    continue;
                }
                else if(!adBaseExist(configAdBase)){
                    LogUtils.d(configAdBase + " not exist");
                    continue;
                }
                else if(TextUtils.isEmpty(percent) || Integer.parseInt(percent) <= 0){
                    LogUtils.d(configAdBase + " percent is 0");
                    continue;
                }
                // A base listed twice keeps only its last weight, because put overwrites the
                // earlier entry.
                percents.put(configAdBase, Integer.parseInt(percent));
            }
            // On the "google" channel only ADMOB and PANGLE can remain; on any other channel those
            // two are removed, and HUAWEI is kept only on a Huawei device.
            if("google".equalsIgnoreCase(umengChannel)) {
                percents.remove("CSJ");
                percents.remove("GDT");
                percents.remove("HUAWEI");
                percents.remove("SPECIAL");
            }
            else{
                percents.remove("ADMOB");
                percents.remove("PANGLE");
                if(!DeviceUtils.isHuaweiDevice(context)){
                    percents.remove("HUAWEI");
                }
            }
            AdPlusUtils.debugLog(context, GsonUtils.toJson(percents));
            // A single candidate is returned directly, without drawing a random number.
            if (percents.keySet().size() == 1) {
                for (Map.Entry<String, Integer> item : percents.entrySet()) {
                    return item.getKey();
                }
            }
            if (percents.keySet().size() > 1) {
                int max = 0;
                for (Map.Entry<String, Integer> item : percents.entrySet()) {
                    // max is the total of all weights, for example 60 + 40 = 100.
                    max += item.getValue();
                }

                // weighted random pick by configured percent
                Random random = new Random();
                // draw falls in 1..max, and each entry claims a span as wide as its weight, so with
                // CSJ:60 and GDT:40 a draw of 1..60 picks the first entry reached and 61..100 the
                // other; which entry comes first depends on HashMap iteration order, but each
                // still wins with probability weight/max.
                int draw = random.nextInt(max) + 1;

                int sum = 0;
                for (Map.Entry<String, Integer> item : percents.entrySet()) {
                    sum += item.getValue();
                    if (draw <= sum) {
                        AdPlusUtils.debugLog(context, max + " - " + draw + " - " + sum + " - " + item.getKey());
                        return item.getKey();
                    }
                }
            }
        }
        return "";
    }

    /**
     * A placement-specific key such as "ad_plus_ad_percent_splash" takes precedence; an empty
     * value falls back to the global "ad_plus_ad_percent".
     */
    public static String getAdPercent(Context context, String adPosition) {
        String value = ConfigUtils.getConfig(context, "ad_plus_ad_percent_" + adPosition);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return ConfigUtils.getConfig(context, "ad_plus_ad_percent");
    }

    /**
     * Reads the preference written by setChannelAdPercentValue; the key for position "splash",
     * base "CSJ" and channel "google" is "ad_plus_ad_percent_splash_CSJ_google", and "" means no
     * override.
     */
    public static String getChannelAdPercentValue(Context context, String umengChannel, String adBase, String adPosition) {
        return PreferencesUtils.get(context, "ad_plus_ad_percent_" + adPosition + "_" + adBase + "_" + umengChannel, "");
    }

    /**
     * The key "ad_plus_app_id_" + base is the same one getUnitId builds for unitKey "app_id" with
     * no position, since "app_id" contains no "_ad" to replace.
     */
    public static String getAppId(Context context, String adBase){
        return ConfigUtils.getConfig(context, "ad_plus_app_id_" + adBase);
    }

    /**
     * When the debug flag is on and the base is ADMOB, the five known unit keys return fixed ids
     * and skip config entirely; other keys fall through to the lookup below.
     */
    public static String getUnitId(Context context, String adPosition, String adBase, String unitKey){
        if (isDebugEnable(context) && TextUtils.equals(adBase, "ADMOB")) {
            if(TextUtils.equals(unitKey, "splash_ad")){
                return "ca-app-pub-3940256099942544/9257395921";
            }
            if(TextUtils.equals(unitKey, "banner_ad")){
                return "ca-app-pub-3940256099942544/9214589741";
            }
            if(TextUtils.equals(unitKey, "native_ad")){
                return "ca-app-pub-3940256099942544/2247696110";
            }
            if(TextUtils.equals(unitKey, "interstitial_full_ad")){
                return "ca-app-pub-3940256099942544/1033173712";
            }
            if(TextUtils.equals(unitKey, "reward_ad")){
                return "ca-app-pub-3940256099942544/5224354917";
            }
        }
        String value = "";
        if(!TextUtils.isEmpty(adPosition)){
            // Every "_ad" in the unit key becomes "_id", so "banner_ad" with position "home" and
            // base "CSJ" reads "ad_plus_banner_id_home_CSJ", and "interstitial_full_ad" becomes
            // "interstitial_full_id".
            value = ConfigUtils.getConfig(context, "ad_plus_" + unitKey.replace("_ad", "_id") + "_" + adPosition + "_" + adBase);
            if(!TextUtils.isEmpty(value)){
                return value;
            }
        }
        // Fallback without the position, e.g. "ad_plus_banner_id_CSJ"; an empty position goes
        // straight here.
        value = ConfigUtils.getConfig(context, "ad_plus_" + unitKey.replace("_ad", "_id") + "_" + adBase);
        return value;
    }

    /**
     * Stores the weight as a string in the key format getChannelAdPercentValue reads; adBase
     * should be upper case to be found by randAdBaseType.
     */
    public static void setChannelAdPercentValue(Context context, String umengChannel, String adBase, String adPosition, int percent) {
        PreferencesUtils.set(context, "ad_plus_ad_percent_" + adPosition + "_" + adBase + "_" + umengChannel, percent + "");
    }

    /**
     * Builds the same key shapes as getUnitId, but writes them to preferences rather than config;
     * with a position only the positioned key is written.
     */
    public static void setUnitId(Context context, String adPosition, String adBase, String unitKey, String value){
        if(!TextUtils.isEmpty(adPosition)){
            PreferencesUtils.set(context, "ad_plus_" + unitKey.replace("_ad", "_id")  + "_" + adPosition + "_" + adBase, value);
        }
        else{
            PreferencesUtils.set(context, "ad_plus_" + unitKey.replace("_ad", "_id")  + "_" + adBase, value);
        }
    }

    /**
     * Passing "app_id" as the unit key stores the app id under "ad_plus_app_id_…", alongside the
     * six unit ids for the same position and base.
     */
    public static void setAppIdAndUnitIds(Context context, String position, String adBase, String appId, String splashAdId, String bannerAdId, String nativeAdId, String interstitialAdId, String interstitialFullAdId, String rewardAdId){
        setUnitId(context, position, adBase, "app_id", appId);
        setUnitId(context, position, adBase, "splash_ad", splashAdId);
        setUnitId(context, position, adBase, "banner_ad", bannerAdId);
        setUnitId(context, position, adBase, "native_ad", nativeAdId);
        setUnitId(context, position, adBase, "interstitial_ad", interstitialAdId);
        setUnitId(context,position,  adBase, "interstitial_full_ad", interstitialFullAdId);
        setUnitId(context, position, adBase, "reward_ad", rewardAdId);
    }

    public static boolean adIntervalCheck(Context context) {
        // The interval defaults to 2 when no preference is stored.
        return adIntervalCheck(context, PreferencesUtils.get(context, "ad_plus_ad_interval", 2));
    }

    /**
     * The counter is stored and incremented on every call, whether the call passes or not. With
     * interval 2 and residue 0, counts 0, 1, 2, 3 give true, false, true, false; an interval of 1
     * or less always passes.
     */
    public static boolean adIntervalCheck(Context context, int interval) {
        int residue = PreferencesUtils.get(context, "ad_plus_ad_interval_residue", 0);
        int number = PreferencesUtils.get(context, "ad_plus_ad_interval_number", 0);
        PreferencesUtils.set(context, "ad_plus_ad_interval_number", number + 1);
        return interval <= 1 || number % interval == residue;
    }

    public static boolean limitForDayCheck(Context context){
        return limitForDayCheck(context, PreferencesUtils.get(context, "ad_plus_ad_limit_for_day", 3));
    }

    /**
     * The counter key includes today's date as yyyyMMdd, so each day starts again at 0. Every call
     * increments it, and the result is true only once the count read exceeds the limit. With limit
     * 3, the first four calls of a day read 0 to 3 and return false, and the fifth returns true.
     */
    public static boolean limitForDayCheck(Context context, int limit){
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        int useCount = PreferencesUtils.get(context, "ad_plus_ad_limit_for_day_use_" + today, 0);
        PreferencesUtils.set(context, "ad_plus_ad_limit_for_day_use_" + today, useCount + 1);
        return useCount > limit;
    }

    public static String buildExtra(Activity activity, String adBaseType, String rewardType, float rewardAmount){
        // The amount is formatted with %s, so 10f appears as "10.0"; userId is "" when there is no
        // current user.
        return String.format("adBaseType=%s&rewardType=%s&rewardAmount=%s&userId=%s", adBaseType, rewardType, rewardAmount, UserBaseUtils.getCurUser(activity, false) != null? UserBaseUtils.getCurUser(activity, false).getUserId():"");
    }

    public static void showVipGetLayout(final Activity activity, final ViewGroup parent) {
        showVipGetLayout(activity, parent, true);
    }

    /**
     * Returns without changes for a null parent, store-verify mode, a VIP user or ads switched
     * off. Otherwise it replaces whatever the parent holds with the inflated VIP prompt.
     */
    public static void showVipGetLayout(final Activity activity, final ViewGroup parent, boolean ignoreStoreVerify) {
        if (parent == null) {
            return;
        }
        if (EasyPreferences.isStoreVerify(activity)) {
            return;
        }
        if (UserBaseUtils.isVip(activity)) {
            return;
        }
        if (!EasyPreferences.isShowAD(activity)) {
            return;
        }
        View vipGetLayout = LayoutInflater.from(activity).inflate(R.layout.ad_plus_vip_get_layout, parent, false);
        ViewFindUtils.setOnClickListener(vipGetLayout, R.id.ad_plus_vip_get_close_notice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the whole container instead of removing the prompt, so the prompt
                // view stays attached.
                parent.setVisibility(View.GONE);
            }
        });
        ViewFindUtils.setOnClickListener(vipGetLayout, R.id.ad_plus_vip_get_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "canExchangeVip=" + ConfigUtils.getConfig(activity, "user_vip_exchange_enable"));
            }
        });
        // Clearing first (which also hides the parent) and then adding (which shows it again)
        // leaves exactly this prompt as the parent's child.
        removeAllViews(parent);
        addChildView(parent, vipGetLayout);
    }

    public static boolean showFreeForDay(Activity activity, boolean checkLimitForDay) {
        return showFreeForDay(activity, true, checkLimitForDay);
    }

    /**
     * When the daily check is requested, limitForDayCheck also increments the day's counter, and a
     * false result from it returns false without showing the dialog.
     */
    public static boolean showFreeForDay(Activity activity, boolean cacheOnly, boolean checkLimitForDay) {
        if(checkLimitForDay && !limitForDayCheck(activity)){
            return false;
        }
        return showAlertDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_day, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2, cacheOnly);
    }

    public static boolean showFreeForFunction(Activity activity) {
        return showFreeForFunction(activity, true);
    }

    public static boolean showFreeForFunction(Activity activity, boolean cacheOnly) {
        return showAlertDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_function, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2, cacheOnly);
    }

    public static boolean showAlertDialog(final Activity activity, int titleResId, int contentResId, int positiveResId, int negativeResId) {
        return showAlertDialog(activity, titleResId, contentResId, positiveResId, negativeResId, true);
    }

    /**
     * Returns true only when a dialog was actually shown; VIP users, ads switched off, a destroyed
     * activity, a config value other than "1", or a non-EasyActivity all give false.
     */
    public static boolean showAlertDialog(final Activity activity, int titleResId, int contentResId, int positiveResId, int negativeResId, boolean cacheOnly) {
        if (UserBaseUtils.isVip(activity)) {
            return false;
        }
        if (!EasyPreferences.isShowAD(activity)) {
            return false;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            return false;
        }
        if(!TextUtils.equals(ConfigUtils.getConfig(activity, "ad_plus_show_free_dialog"), "1")){
            return false;
        }
        if(activity instanceof EasyActivity) {
            // Any open alert dialog is dismissed first, so a repeated call replaces the dialog
            // instead of stacking a second one.
            EasyAlertDialogFragment.dismissCurrent((EasyActivity) activity);
            EasyAlertDialogFragment.newInstance().title(titleResId).content(contentResId).positiveButton(positiveResId, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment fragment, int which) {
                    // The cacheOnly flag is passed on to the VIP screen as 1 or 0.
                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "cacheOnly=" + (cacheOnly ? 1 : 0));
                }
            }).negativeButton(negativeResId, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment fragment, int which) {

                }
            }).show((EasyActivity) activity);
            return true;
        }
        return false;
    }

    /**
     * The parent is made visible even when child is null. A child is added only to a FrameLayout
     * or a RelativeLayout, full size and centred; any other ViewGroup type stays empty.
     */
    public static void addChildView(ViewGroup parent, View child) {
        if (parent != null) {
            parent.setVisibility(View.VISIBLE);
            if (child != null) {
                if (parent instanceof FrameLayout) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    parent.addView(child, params);
                }
                if (parent instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    parent.addView(child, params);
                }
            }
        }
    }

    /**
     * The preference defaults to 1, so the button is added unless that flag has been set to
     * another value. A 16dp close icon with 2dp margins goes to the top-left corner, and only for
     * FrameLayout or RelativeLayout parents.
     */
    public static void addAdDelViewLeft(final ViewGroup parent, final AdPlus.AdPlusListener listener) {
        if(parent == null) return;
        if(PreferencesUtils.get(parent.getContext(), "ad_plus_add_ad_del_view", 1) != 1) return;
        parent.setVisibility(View.VISIBLE);
        ImageView ivClose = new ImageView(parent.getContext());
        ivClose.setImageResource(R.drawable.adplus_delete1);
        ivClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivClose.setPadding(0, 0, 0, 0);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The icon only reports a close to the listener with an empty string; removing
                    // or hiding the ad is left to the listener.
                    listener.onAdClosed("");
                }
            }
        });
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtils.dp2px(parent.getContext(), 16), DimenUtils.dp2px(parent.getContext(), 16));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.topMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.leftMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.rightMargin = DimenUtils.dp2px(parent.getContext(), 2);
            parent.addView(ivClose, params);
        }
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.dp2px(parent.getContext(), 16), DimenUtils.dp2px(parent.getContext(), 16));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.topMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.leftMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.rightMargin = DimenUtils.dp2px(parent.getContext(), 2);
            parent.addView(ivClose, params);
        }
    }
    
    /**
     * Same as addAdDelViewLeft, except that the icon is placed in the top-right corner.
     */
    public static void addAdDelViewRight(final ViewGroup parent, final AdPlus.AdPlusListener listener) {
        if(parent == null) return;
        if(PreferencesUtils.get(parent.getContext(), "ad_plus_add_ad_del_view", 1) != 1) return;
        parent.setVisibility(View.VISIBLE);
        ImageView ivClose = new ImageView(parent.getContext());
        ivClose.setImageResource(R.drawable.adplus_delete1);
        ivClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivClose.setPadding(0, 0, 0, 0);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClosed("");
                }
            }
        });
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtils.dp2px(parent.getContext(), 16), DimenUtils.dp2px(parent.getContext(), 16));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.topMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.leftMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.rightMargin = DimenUtils.dp2px(parent.getContext(), 2);
            parent.addView(ivClose, params);
        }
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.dp2px(parent.getContext(), 16), DimenUtils.dp2px(parent.getContext(), 16));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.bottomMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.leftMargin = DimenUtils.dp2px(parent.getContext(), 2);
            params.rightMargin = DimenUtils.dp2px(parent.getContext(), 2);
            parent.addView(ivClose, params);
        }
    }

    /**
     * Hides the parent as well as clearing it, so addChildView has to be used afterwards to make
     * it visible again.
     */
    public static void removeAllViews(ViewGroup parent) {
        if (parent != null) {
            parent.setVisibility(View.GONE);
            parent.removeAllViews();
        }
    }

    /**
     * The flag switches getUnitId to its fixed ADMOB ids and turns on debugLog output.
     */
    public static void setDebugEnable(Context context, boolean enable) {
        PreferencesUtils.set(context, "ad_plus_debug_enable", enable);
    }

    public static boolean isDebugEnable(Context context) {
        return PreferencesUtils.get(context, "ad_plus_debug_enable", false);
    }

    /**
     * Messages go to the error log level and only while the debug flag is set; randAdBaseType uses
     * this to log the candidate weights and the draw.
     */
    public static void debugLog(Context context, String msg) {
        if (AdPlusUtils.isDebugEnable(context)) {
            LogUtils.e("AdPlus " + msg);
        }
    }
}
