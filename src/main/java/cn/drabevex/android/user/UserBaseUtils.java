package cn.drabevex.android.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.drabevex.easyandroid.util.gson.GsonUtils;

/**
 * The current user, kept as the JSON the backend sent in a store of its own, apart from the
 * preferences the remote config writes, so no config entry can stand in for a user.
 */
public class UserBaseUtils {
    private static final String PREFERENCES_NAME = "easy_user";
    private static final String KEY_USER = "user";

    /**
     * The stored user, or null when nobody is signed in. goLogin asks to open sign-in when nobody
     * is; every caller passes false and sign-in is not part of this build, so it only reads.
     */
    public static User getCurUser(Context context, boolean goLogin) {
        String json = preferences(context).getString(KEY_USER, "");
        // An empty value means signed out; clearCurUser removes the key to get there.
        return json.isEmpty() ? null : GsonUtils.fromJson(json, User.class);
    }

    /**
     * True only when the stored user is one the backend marked VIP.
     */
    public static boolean isVip(Context context) {
        User user = getCurUser(context, false);
        return user != null && user.isVip();
    }

    /**
     * Package-private, so code outside this package cannot set the user.
     */
    static void setCurUser(Context context, String json) {
        // apply writes to disk in the background, but a getCurUser right after already sees the
        // new value.
        preferences(context).edit().putString(KEY_USER, json).apply();
    }

    static void clearCurUser(Context context) {
        preferences(context).edit().remove(KEY_USER).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
