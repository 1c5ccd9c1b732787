package cn.drabevex.easyandroid.util.system;

import android.app.Activity;

public class ActivityUtils {

    /**
     * A null, finishing or destroyed activity is no longer fit for UI work.
     */
    public static boolean isDestroyed(Activity activity) {
        // Null is checked first, so the other two calls never run on a null activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
