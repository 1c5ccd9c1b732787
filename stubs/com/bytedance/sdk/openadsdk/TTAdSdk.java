// Stand-in for the CSJ ad SDK (not served by any registry): start answers on the main thread, success, or a failure when
// init had no app id.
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

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static void start(Callback callback) {
        if (config == null || android.text.TextUtils.isEmpty(config.appId)) {
            TTAdNative.post(() -> callback.fail(4000, "app id is empty"));
        } else {
            TTAdNative.post(callback::success);
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
