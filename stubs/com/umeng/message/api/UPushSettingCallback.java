// Stand-in for the Umeng push SDK (not served by any registry): enable/disable result.
package com.umeng.message.api;

public interface UPushSettingCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorDesc);
}
