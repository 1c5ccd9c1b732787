// Stand-in for the Umeng push SDK (not served by any registry): keeps the tags locally.
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    final Set<String> tags = new LinkedHashSet<>();

    public void addTags(UPushTagCallback<ITagManager.Result> callback, String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        answer(callback);
    }

    public void deleteTags(UPushTagCallback<ITagManager.Result> callback, String... tags) {
        this.tags.removeAll(Arrays.asList(tags));
        answer(callback);
    }

    private static void answer(final UPushTagCallback<ITagManager.Result> callback) {
        final ITagManager.Result result = new ITagManager.Result();
        result.status = "ok";
        new Handler(Looper.getMainLooper()).post(() -> callback.onMessage(true, result));
    }
}
