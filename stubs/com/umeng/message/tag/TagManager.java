// Stand-in for the Umeng push SDK (not served by any registry): push is not rebuilt, so a tag change is accepted and
// answered with success ("ok") on the main thread; nothing is kept.
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;

public class TagManager {
    public void addTags(UPushTagCallback<ITagManager.Result> callback, String... tags) {
        answer(callback);
    }

    public void deleteTags(UPushTagCallback<ITagManager.Result> callback, String... tags) {
        answer(callback);
    }

    private static void answer(final UPushTagCallback<ITagManager.Result> callback) {
        final ITagManager.Result result = new ITagManager.Result();
        result.status = "ok";
        new Handler(Looper.getMainLooper()).post(() -> callback.onMessage(true, result));
    }
}
