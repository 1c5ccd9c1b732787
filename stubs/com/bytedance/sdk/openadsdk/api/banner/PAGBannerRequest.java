// Stand-in for the Pangle ad SDK (not served by any registry): the placeholder banner fills the container it is put in, so the size is not used.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    public PAGBannerRequest(PAGBannerSize size) {
    }
}
