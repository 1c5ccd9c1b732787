// Stand-in for the Umeng push SDK (not served by any registry): a per-install token, answers on the main thread, no network;
// push is not rebuilt, so settings, handlers and aliases are accepted and not used (nothing is ever delivered).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

/**
 * Unlike the Umeng SDK, whose calls can fail, every callback here answers success on the main
 * looper: register never calls onFailure, and enable and disable never do.
 */
public class PushAgent {
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();
    private Context context;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onAppStart() {
    }

    public void setPackageListenerEnable(boolean enable) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    /** The token is made once per install and kept in the app's preferences. */
    public void register(final UPushRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", "");
        if (token.isEmpty()) {
            // The SDK's token comes from its server; here it is a random UUID with the dashes
            // stripped, 32 hex characters.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        post(() -> callback.onSuccess(deviceToken));
    }

    public String getRegistrationId() {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", "");
    }

    public void enable(final UPushSettingCallback callback) {
        post(callback::onSuccess);
    }

    public void disable(final UPushSettingCallback callback) {
        post(callback::onSuccess);
    }

    public void addAlias(final String alias, String type, final UPushAliasCallback callback) {
        post(() -> callback.onMessage(true, alias));
    }

    public void deleteAlias(final String alias, String type, final UPushAliasCallback callback) {
        post(() -> callback.onMessage(true, alias));
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
