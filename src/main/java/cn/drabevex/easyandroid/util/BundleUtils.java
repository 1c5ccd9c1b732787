package cn.drabevex.easyandroid.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Extras with a default for a missing intent, bundle or key.
 */
public class BundleUtils {

    public static String getExtra(Intent intent, String key, String defValue) {
        // A missing key, a value of another type or a stored null all give defValue.
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? defValue : value;
    }

    public static boolean getExtra(Intent intent, String key, boolean defValue) {
        return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
    }

    public static int getExtra(Intent intent, String key, int defValue) {
        return intent == null ? defValue : intent.getIntExtra(key, defValue);
    }

    public static String getExtra(Bundle bundle, String key, String defValue) {
        // Bundle.getString also returns defValue for a key mapped to null.
        return bundle == null ? defValue : bundle.getString(key, defValue);
    }

    public static boolean hasExtra(Intent intent, String key) {
        return intent != null && intent.hasExtra(key);
    }
}
