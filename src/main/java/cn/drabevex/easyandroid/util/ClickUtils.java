package cn.drabevex.easyandroid.util;

import android.app.Activity;
import android.os.SystemClock;

public class ClickUtils {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long EXIT_INTERVAL = 2000;
    /**
     * Starts one interval back so the first click is never fast, even right after boot.
     */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;
    private static long lastExitClickTime = -EXIT_INTERVAL;

    /**
     * True for a click within 500 ms of the last accepted one.
     */
    public static boolean isFastClick() {
        // elapsedRealtime ignores wall-clock changes. The timestamp is static, so all callers
        // share one window.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The first press shows the tips; a second one within 2 seconds finishes the activity.
     */
    public static void doubleClickExit(Activity activity, String tips) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastExitClickTime < EXIT_INTERVAL) {
            activity.finish();
        } else {
            lastExitClickTime = now;
            ToastUtils.show(activity, tips);
        }
    }
}
