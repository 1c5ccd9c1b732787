package cn.drabevex.easyandroid.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "EasyAndroid";

    public static void e(String msg) {
        // valueOf lets a null message log as "null", since Log rejects a null message.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr, String msg) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
