// Stand-in for the Pangle ad SDK (not served by any registry).
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize();

    private PAGBannerSize() {
    }
}
