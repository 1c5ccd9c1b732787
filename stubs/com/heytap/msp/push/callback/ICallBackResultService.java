// Stand-in for the OPPO (Heytap) push SDK (not served by any registry): push results.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId, String packageName, String sdkVersion);

    void onUnRegister(int code, String packageName, String sdkVersion);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int errorCode, String message, String packageName, String sdkVersion);

    void onSetPushTime(int code, String result);
}
