// Stand-in for the Tencent QQ SDK (not served by any registry): keeps the privacy-permission flag.
package com.tencent.tauth;

public class Tencent {
    static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
