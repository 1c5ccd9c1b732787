// Stand-in for the WeChat open SDK (not served by any registry): sendReq records the request and returns true.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** Requests sent through any handle, oldest first. */
    static final List<BaseReq> sent = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return sent::add;
    }
}
