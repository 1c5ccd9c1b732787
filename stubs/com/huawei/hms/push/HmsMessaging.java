// Stand-in for the Huawei push SDK (not served by any registry): keeps topics locally, no network.
package com.huawei.hms.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

public class HmsMessaging {
    private static HmsMessaging instance;
    final Set<String> topics = new LinkedHashSet<>();

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    /** An empty topic fails with IllegalArgumentException; any other succeeds. */
    public Task<Void> subscribe(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return new Task<>(new IllegalArgumentException("topic is empty"));
        }
        topics.add(topic);
        return new Task<>(null);
    }

    public Task<Void> unsubscribe(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return new Task<>(new IllegalArgumentException("topic is empty"));
        }
        topics.remove(topic);
        return new Task<>(null);
    }
}
