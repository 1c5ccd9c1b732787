// Stand-in for the CSJ ad SDK (not served by any registry): privacy switches; the stand-in reads no device ids.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract boolean alist();

    /** null: no id supplied by the app. */
    public String getAndroidId() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }
}
