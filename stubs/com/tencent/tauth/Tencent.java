// Stand-in for the Tencent QQ SDK (not served by any registry): the privacy-permission flag is accepted and not used
// (the stand-in reads nothing from the device).
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
