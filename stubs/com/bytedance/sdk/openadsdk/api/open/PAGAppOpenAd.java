// Stand-in for the Pangle ad SDK (not served by any registry): show(activity) hands this ad's callback to
// TTAppOpenAdActivity and starts it; that screen reports onAdShowed, a tap onAdClicked, its finish (back) onAdDismissed.
// A finishing activity gets onAdShowFailed; an empty placement id fails the load with code 400.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.bytedance.sdk.openadsdk.api.init.PlaceholderAds;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGAppOpenAd {
    private PAGAppOpenAdInteractionCallback callback;

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        PlaceholderAds.load(placementId, () -> listener.onAdLoaded(new PAGAppOpenAd()), listener::onError);
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity.isFinishing()) {
            callback.onAdShowFailed(new PAGErrorModel(400, "activity is finishing"));
            return;
        }
        TTAppOpenAdActivity.callback = callback;
        activity.startActivity(new Intent(activity, TTAppOpenAdActivity.class));
    }
}
