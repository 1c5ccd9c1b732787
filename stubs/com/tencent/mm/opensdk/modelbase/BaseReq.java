// Stand-in for the WeChat open SDK (not served by any registry): base of every request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
