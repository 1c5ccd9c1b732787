// Stand-in for the Google AdMob SDK (not served by any registry): an error code and message.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
