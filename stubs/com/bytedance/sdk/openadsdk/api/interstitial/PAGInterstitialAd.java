// Stand-in for the Pangle ad SDK (not served by any registry): show(activity) opens a full-screen placeholder dialog ("Interstitial AD");
// shown reports onAdShowed, a tap onAdClicked, dismissing it (back) onAdDismissed. A finishing activity gets
// onAdShowFailed; an empty placement id fails the load with code 400.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionCallback callback;

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(400, "placement id is empty");
            } else {
                listener.onAdLoaded(new PAGInterstitialAd());
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity.isFinishing()) {
            callback.onAdShowFailed(new PAGErrorModel(400, "activity is finishing"));
            return;
        }
        TextView view = new TextView(activity);
        view.setText("Interstitial AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        view.setOnClickListener(v -> callback.onAdClicked());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> callback.onAdShowed());
        dialog.setOnDismissListener(d -> callback.onAdDismissed());
        dialog.show();
    }
}
