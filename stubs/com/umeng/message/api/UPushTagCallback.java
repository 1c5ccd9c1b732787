// Stand-in for the Umeng push SDK (not served by any registry): tag result.
package com.umeng.message.api;

public interface UPushTagCallback<T> {
    void onMessage(boolean isSuccess, T result);
}
