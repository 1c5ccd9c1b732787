/*
 * Answers two questions about installed apps: whether this app was built debuggable, read from the
 * flags in its ApplicationInfo, and whether a given package is installed, judged by whether the
 * package manager can find it.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isAppInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean hasInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
