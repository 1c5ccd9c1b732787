package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference store for the whole app. Every value is kept as a String, so a key written as
 * one type can be read back as another (a long written, a String read).
 */
public class PreferencesUtils {
    /**
     * All callers of this class share this one file.
     */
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
        return get(context, key, defValue, Integer::parseInt);
    }

    public static long get(Context context, String key, long defValue) {
        return get(context, key, defValue, Long::parseLong);
    }

    public static float get(Context context, String key, float defValue) {
        return get(context, key, defValue, Float::parseFloat);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        // parseBoolean never throws: any stored text other than "true", in any case, gives false
        // rather than defValue.
        return get(context, key, defValue, Boolean::parseBoolean);
    }

    private interface Parser<T> {
        T parse(String value);
    }

    /**
     * defValue when the key is absent or its value does not parse.
     */
    private static <T> T get(Context context, String key, T defValue, Parser<T> parser) {
        // The cast picks the String overload, and null then means the key is absent.
        String value = get(context, key, (String) null);
        if (value == null) {
            return defValue;
        }
        try {
            // Trimmed first, so " 5" reads as 5. "5.0" is no whole number and gives the int
            // default.
            return parser.parse(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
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
