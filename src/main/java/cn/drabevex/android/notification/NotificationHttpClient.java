/*
 * Reports this device's unread notification count into preferences through one signed request with
 * no return value. Callers read KEY_UNREAD_QTY afterwards, and the stored number changes only once
 * a good reply arrives.
 */
package cn.drabevex.android.notification;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;

public class NotificationHttpClient {
    /**
     * Public so that readers of the count use the same key this request writes.
     */
    public static final String KEY_UNREAD_QTY = "notification_unread_qty";

    /**
     * Fetches the number of unread notifications and stores it in the preference
     * "notification_unread_qty"; a refused or failed request leaves the stored count as it is.
     */
    public static void notificationUnReadQty(Context context) {
        // The callback captures the application context, so the reply holds no reference to a
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("deviceToken", PushAgentUtils.getDeviceToken(appContext));
        EasyHttp.post(appContext)
                .url("/api/notification/unReadQty")
                .params(params)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .observeToEasyObject(Integer.class)
                .subscribe(event -> {
                    // A reply with code 0 but null data also leaves the old count.
                    if (event.code == 0 && event.data != null) {
                        PreferencesUtils.set(appContext, KEY_UNREAD_QTY, event.data.intValue());
                    }
                }, e -> {
                });
    }
}
