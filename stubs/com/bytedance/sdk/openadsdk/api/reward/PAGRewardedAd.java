// Stand-in for the Pangle ad SDK (not served by any registry): show(activity) opens a full-screen placeholder dialog ("Reward AD");
// shown reports onAdShowed, a tap onAdClicked, dismissing it (back) finishes it: onUserEarnedReward then onAdDismissed.
// An empty placement id fails the load with code 400.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class PAGRewardedAd {
    private PAGRewardedAdInteractionListener listener;

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(400, "placement id is empty");
            } else {
                listener.onAdLoaded(new PAGRewardedAd());
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("Reward AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        view.setOnClickListener(v -> listener.onAdClicked());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> listener.onAdShowed());
        dialog.setOnDismissListener(d -> {
            listener.onUserEarnedReward(new PAGRewardItem());
            listener.onAdDismissed();
        });
        dialog.show();
    }
}
