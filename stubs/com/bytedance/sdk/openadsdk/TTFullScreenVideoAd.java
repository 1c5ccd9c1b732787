// Stand-in for the CSJ ad SDK (not served by any registry): shows a full-screen placeholder dialog; shown reports
// onAdShow, a tap reports onAdVideoBarClick, dismissing it (back) reports onVideoComplete then onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
        TTAdNative.showFullScreen(activity, "Interstitial AD", () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(), () -> {
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
