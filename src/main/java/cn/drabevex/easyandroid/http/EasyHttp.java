package cn.drabevex.easyandroid.http;

import android.content.Context;

/**
 * Entry point of the http layer: POST requests to the app's backend and url building.
 */
public class EasyHttp {

    /**
     * Each call returns a fresh builder, so settings never carry over between requests.
     */
    public static EasyHttpPost post(Context context) {
        return new EasyHttpPost(context);
    }

    public static EasyHttpUrl url(Context context, String url) {
        return new EasyHttpUrl(url);
    }
}
