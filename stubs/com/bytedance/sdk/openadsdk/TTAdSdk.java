// Stand-in for the CSJ ad SDK (not served by any registry): start answers success on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative(context);
        }
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        TTAdNative.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
