package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;

import java.util.Locale;

/**
 * App configuration: a stored preference wins, otherwise the string resource named by the
 * lower-cased key (so "ad_plus_app_id_CSJ" finds ad_plus_app_id_csj); "" when neither exists.
 */
public class ConfigUtils {

    public static String getConfig(Context context, String key) {
        String value = PreferencesUtils.get(context, key, "");
        // An empty stored value falls through to the resource.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // Locale.US keeps lower-casing independent of the device language, which could otherwise
        // change letters such as "I".
        int stringId = ResourceUtils.getStringId(context, key.toLowerCase(Locale.US));
        return stringId > 0 ? context.getString(stringId) : "";
    }

    /**
     * Goes through EasyJinUtils.aesDecrypt, which decodes nothing in this build.
     */
    public static String getDecryptConfig(Context context, String key) {
        return EasyJinUtils.aesDecrypt(getConfig(context, key));
    }
}
