// Stand-in for the Pangle ad SDK (not served by any registry): show(activity) opens a full-screen placeholder dialog ("Reward AD");
// shown reports onAdShowed, a tap onAdClicked, dismissing it (back) finishes it: onUserEarnedReward then onAdDismissed.
// An empty placement id fails the load with code 400.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PlaceholderAds;

public class PAGRewardedAd {
    private PAGRewardedAdInteractionListener listener;

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PlaceholderAds.load(placementId, () -> listener.onAdLoaded(new PAGRewardedAd()), listener::onError);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PlaceholderAds.showFullScreen(activity, "Reward AD", () -> listener.onAdShowed(), () -> listener.onAdClicked(), () -> {
            listener.onUserEarnedReward(new PAGRewardItem());
            listener.onAdDismissed();
        });
    }
}
