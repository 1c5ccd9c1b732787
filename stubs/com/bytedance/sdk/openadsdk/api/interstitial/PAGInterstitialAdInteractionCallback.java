// Stand-in for the Pangle ad SDK (not served by any registry): show/click/dismiss events; subclasses override what they need.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGInterstitialAdInteractionCallback {
    public void onAdShowFailed(PAGErrorModel error) {
    }

    public void onAdShowed() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }
}
