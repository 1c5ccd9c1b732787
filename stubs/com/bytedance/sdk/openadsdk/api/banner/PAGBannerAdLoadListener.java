// Stand-in for the Pangle ad SDK (not served by any registry).
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGBannerAd ad);
}
