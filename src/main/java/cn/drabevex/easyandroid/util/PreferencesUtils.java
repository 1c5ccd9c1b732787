package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference store for the whole app. Every value is kept as a String, so a key written as
 * one type can be read back as another (a long written, a String read).
 */
public class PreferencesUtils {
    private static final String PREFERENCES_NAME = "easy_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    /**
     * A stored value that is not a whole number gives defValue.
     */
    public static int get(Context context, String key, int defValue) {
        String value = get(context, key, (String) null);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long get(Context context, String key, long defValue) {
        String value = get(context, key, (String) null);
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float get(Context context, String key, float defValue) {
        String value = get(context, key, (String) null);
        if (value == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean get(Context context, String key, boolean defValue) {
        String value = get(context, key, (String) null);
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    public static void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, int value) {
        set(context, key, String.valueOf(value));
    }

    public static void set(Context context, String key, long value) {
        set(context, key, String.valueOf(value));
    }

    public static void set(Context context, String key, boolean value) {
        set(context, key, String.valueOf(value));
    }
}
