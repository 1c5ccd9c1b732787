package cn.drabevex.android.preload;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import io.reactivex.rxjava3.core.Observable;

public class PreloadHttpClient {

    /**
     * Fetches the remote config list and stores every entry with PreferencesUtils, where
     * ConfigUtils.getConfig and PreferencesUtils.get read it, before the event reaches the
     * subscriber on the main thread.
     */
    public static Observable<EasyListEvent<Preload>> preloadList(Context context) {
        // Application context, since the writes may run after the caller is gone.
        final Context appContext = context.getApplicationContext();
        return EasyHttp.post(appContext)
                .url("/api/preload/list")
                .params(new ArrayMap<String, Object>())
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .observeToEasyList(Preload.class)
                .doOnNext(event -> {
                    // A non-zero code writes nothing, so the values stored earlier stay.
                    if (event.code == 0) {
                        for (Preload preload : event.data) {
                            // Runs in doOnNext, so nothing is stored unless someone subscribes.
                            PreferencesUtils.set(appContext, preload.getKey(), preload.getValue());
                        }
                    }
                });
    }
}
