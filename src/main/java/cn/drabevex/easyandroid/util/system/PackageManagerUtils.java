/*
 * Wraps PackageManager lookups for this app or a named package, turning a missing package into
 * null (or 0, or "") instead of an exception. getMetaDataValue and getVersionCode build on the two
 * lookup helpers below.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class PackageManagerUtils {

    /**
     * The application's manifest meta-data value as a String; "" when absent.
     */
    public static String getMetaDataValue(Context context, String key) {
        ApplicationInfo info = getApplicationInfo(context, context.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data at all, so both nulls end as
        // "".
        Object value = (info == null || info.metaData == null) ? null : info.metaData.get(key);
        // Non-string meta-data comes back as its text, e.g. an integer 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // PackageInfoCompat joins the major and minor version codes into one long; 0 signals that
        // the lookup failed.
        return info == null ? 0 : PackageInfoCompat.getLongVersionCode(info);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
