package cn.drabevex.easyandroid;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class EasyPreferences {

    /**
     * Ads are shown only once the preference "show_ad" has been set to "1".
     */
    public static boolean isShowAD(Context context) {
        // An absent preference reads as "0", so ads are off by default; any value other than
        // exactly "1" also counts as off.
        return TextUtils.equals(PreferencesUtils.get(context, "show_ad", "0"), "1");
    }

    /**
     * True while the build is under app-store review: config "store_verify" (a stored preference,
     * else the string resource) equals "1".
     */
    public static boolean isStoreVerify(Context context) {
        // A missing config is not "1", so it counts as false.
        return TextUtils.equals(ConfigUtils.getConfig(context, "store_verify"), "1");
    }
}
