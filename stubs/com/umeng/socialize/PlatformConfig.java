// Stand-in for the Umeng share SDK (not served by any registry): keeps the platform keys it is given.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String[]> configs = new HashMap<>();

    public static void setQQZone(String appId, String appKey) {
        configs.put("QQ", new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String authority) {
        configs.put("QQ_FILE_PROVIDER", new String[]{authority});
    }

    public static void setWeixin(String appId, String appSecret) {
        configs.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String authority) {
        configs.put("WEIXIN_FILE_PROVIDER", new String[]{authority});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setSinaFileProvider(String authority) {
        configs.put("SINA_FILE_PROVIDER", new String[]{authority});
    }
}
