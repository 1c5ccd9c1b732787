// Stand-in for the Umeng push SDK (not served by any registry): alias result.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
