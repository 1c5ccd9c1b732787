// Stand-in for the Google AdMob SDK (not served by any registry): the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    LoadAdError(int code, String message) {
        super(code, message);
    }
}
