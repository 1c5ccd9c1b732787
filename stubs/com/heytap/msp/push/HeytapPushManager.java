// Stand-in for the OPPO (Heytap) push SDK (not served by any registry): a per-install register id, answered on the main thread, no network.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    public static void init(Context context, boolean debugMode) {
    }

    /** Answers onRegister(0, id, package, "") with an id made once per install and kept in the app's preferences. */
    public static void register(final Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        SharedPreferences prefs = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String id = prefs.getString("register_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("register_id", id).apply();
        }
        final String registerId = id;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, registerId, context.getPackageName(), ""));
    }

    public static void requestNotificationPermission() {
    }
}
