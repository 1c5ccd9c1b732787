/*
 * Builds a POST request to /api/adplus/adSpecial carrying the given viewType, with cacheTime 0 and
 * signing, timestamp, nonce and encryption switched on. The request is returned unsent, so the
 * caller must execute it and handle the response.
 */
package cn.drabevex.adplus.special;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

public class AdSpecialHttpClient {

    public static EasyHttpPost adSpecial(Context context, String viewType) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("viewType", viewType);
        return EasyHttp.post(context)
                .url("/api/adplus/adSpecial")
                .params(params)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true);
    }

}
