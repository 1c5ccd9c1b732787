/*
 * Subscribes to and unsubscribes from push topics through Huawei's HmsMessaging and reports each
 * outcome as an EasyBaseEvent. Both calls start an asynchronous task and hand it to answer, which
 * logs the result and calls the consumer when the task completes.
 */
package cn.drabevex.easyandroid.huawei;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;

import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Topics through Huawei's push service, on Huawei devices that carry its SDK.
 */
public class HuaweiPushUtils {

    public static boolean isHuaweiPushSupport(Context context) {
        // Combines the device check with a by-name lookup of the HmsMessaging class, so callers
        // can test for support before using the methods below.
        return DeviceUtils.isHuaweiDevice(context) && ClassUtils.hasClass("com.huawei.hms.push.HmsMessaging");
    }

    /**
     * The consumer gets code 0 on success, or -1 with the failure's message.
     */
    public static void subscribeTopicTags(Context context, final String topic, final Consumer<EasyBaseEvent> consumer) {
        answer("subscribeTopicTags " + topic, HmsMessaging.getInstance(context.getApplicationContext()).subscribe(topic), consumer);
    }

    public static void unsubscribeTopicTags(Context context, final String topic, final Consumer<EasyBaseEvent> consumer) {
        answer("unsubscribeTopicTags " + topic, HmsMessaging.getInstance(context.getApplicationContext()).unsubscribe(topic), consumer);
    }

    private static void answer(final String what, Task<Void> task, final Consumer<EasyBaseEvent> consumer) {
        task.addOnCompleteListener(result -> {
            // If the failure's exception has no message, String.valueOf yields the text "null".
            String message = result.isSuccessful() ? "" : String.valueOf(result.getException().getMessage());
            LogUtils.d("HmsMessaging " + what + " " + result.isSuccessful() + " , " + message);
            // The consumer is optional, and anything it throws is swallowed so it does not escape
            // the completion listener.
            if (consumer != null) {
                try {
                    consumer.accept(new EasyBaseEvent(result.isSuccessful() ? 0 : -1, message));
                } catch (Throwable e) {
                }
            }
        });
    }
}
