// Stand-in for the Huawei push SDK (not served by any registry): topic (un)subscription answers at once, no network.
package com.huawei.hms.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static HmsMessaging instance;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    /** An empty topic fails with IllegalArgumentException; any other succeeds. */
    public Task<Void> subscribe(String topic) {
        return answer(topic);
    }

    public Task<Void> unsubscribe(String topic) {
        return answer(topic);
    }

    /**
     * Only emptiness is checked here; HMS also rejects malformed topics.
     */
    private static Task<Void> answer(String topic) {
        return new Task<>(TextUtils.isEmpty(topic) ? new IllegalArgumentException("topic is empty") : null);
    }
}
