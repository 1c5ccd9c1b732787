package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.util.LogUtils;

/**
 * App statistics. No analytics SDK is bundled, so an event is only logged.
 */
public class AppAgentUtils {

    public static void onEvent(Context context, String eventId, String value) {
        // Only a debug log line, with no network call.
        LogUtils.d("AppAgent onEvent " + eventId + " , " + value);
    }
}
