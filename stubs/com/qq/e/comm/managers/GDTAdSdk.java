// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): start answers success on the main thread.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.PlaceholderAds;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        PlaceholderAds.post(listener::onStartSuccess);
    }
}
