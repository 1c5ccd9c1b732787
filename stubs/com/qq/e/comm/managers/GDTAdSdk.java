// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): start answers on the main thread, success, or a
// failure when initWithoutStart had no app id.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.PlaceholderAds;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static String appId;

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        if (android.text.TextUtils.isEmpty(appId)) {
            PlaceholderAds.post(() -> listener.onStartFailed(new IllegalStateException("app id is empty")));
        } else {
            PlaceholderAds.post(listener::onStartSuccess);
        }
    }
}
