// Stand-in for the Pangle ad SDK (not served by any registry): show(activity) opens a full-screen placeholder dialog ("Interstitial AD");
// shown reports onAdShowed, a tap onAdClicked, dismissing it (back) onAdDismissed. A finishing activity gets
// onAdShowFailed; an empty placement id fails the load with code 400.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PlaceholderAds;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionCallback callback;

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PlaceholderAds.load(placementId, () -> listener.onAdLoaded(new PAGInterstitialAd()), listener::onError);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity.isFinishing()) {
            callback.onAdShowFailed(new PAGErrorModel(400, "activity is finishing"));
            return;
        }
        PlaceholderAds.showFullScreen(activity, "Interstitial AD", () -> callback.onAdShowed(), () -> callback.onAdClicked(), () -> callback.onAdDismissed());
    }
}
