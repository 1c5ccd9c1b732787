// Stand-in for the Pangle ad SDK (not served by any registry).
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGInterstitialAd ad);
}
