// Stand-in for the Pangle ad SDK (not served by any registry): init keeps the app context and answers on the main thread,
// success, or a failure without an app id.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static Context context;

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext();
        if (android.text.TextUtils.isEmpty(config.appId)) {
            new Handler(Looper.getMainLooper()).post(() -> callback.fail(4000, "app id is empty"));
        } else {
            new Handler(Looper.getMainLooper()).post(callback::success);
        }
    }

    /** Stand-in only: the context given to init, for the banner and native views (their loads get none). */
    public static Context getContext() {
        return context;
    }
}
