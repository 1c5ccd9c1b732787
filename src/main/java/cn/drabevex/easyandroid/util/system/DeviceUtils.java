/*
 * Tells which maker built the device by comparing a fixed lowercase name with the build's
 * manufacturer and brand fields, so a match on either field counts. Each public check delegates to
 * isMaker, and one of them accepts either of two names.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Device makers, from Build.MANUFACTURER and Build.BRAND.
 */
public class DeviceUtils {

    public static boolean isHuaweiDevice(Context context) {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isXiaomiDevice() {
        return isMaker("xiaomi");
    }

    public static boolean isOppoDevice() {
        return isMaker("oppo");
    }

    public static boolean isVivoDevice() {
        return isMaker("vivo");
    }

    private static boolean isMaker(String name) {
        // String.valueOf turns a null field into "null" rather than throwing, and Locale.US keeps
        // lowercasing independent of the user's locale.
        return name.equals(String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US))
                || name.equals(String.valueOf(Build.BRAND).toLowerCase(Locale.US));
    }
}
