package cn.drabevex.android.push;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import io.reactivex.rxjava3.functions.Consumer;

public class PushHttpClient {

    /**
     * Asks the backend to subscribe this device's push token to the topic. The reply goes to the
     * consumer when one is given; a failed request reaches it as code -1.
     */
    public static void subscribeTopicTags(Context context, String topic, final Consumer<EasyBaseEvent> consumer) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("topic", topic);
        // Read at call time.
        params.put("deviceToken", PushAgentUtils.getDeviceToken(context));
        EasyHttp.post(context)
                .url("/api/push/subscribeTopicTags")
                .params(params)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .observeToEasyBase()
                .subscribe(event -> {
                    // With no consumer the reply is dropped.
                    if (consumer != null) {
                        consumer.accept(event);
                    }
                }, e -> {
                    if (consumer != null) {
                        // Failures arrive as an ordinary event, so the consumer needs no separate
                        // error path.
                        consumer.accept(new EasyBaseEvent(-1, e.getMessage()));
                    }
                });
    }

    /**
     * Builds, but does not send, a push to one device token. The fields are those a push payload
     * carries (title/text shown, icon, then the type/action/args started on a tap).
     */
    public static EasyHttpPost pushSend(Context context, String title, String text, String token, String icon, String type, String action, String args) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("title", title);
        params.put("text", text);
        params.put("token", token);
        params.put("icon", icon);
        params.put("type", type);
        params.put("action", action);
        params.put("args", args);
        // Only builds the request; the caller decides when to send it and handles the reply.
        return EasyHttp.post(context)
                .url("/api/push/send")
                .params(params)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true);
    }
}
