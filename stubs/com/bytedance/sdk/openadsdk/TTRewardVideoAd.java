// Stand-in for the CSJ ad SDK (not served by any registry): shows a full-screen placeholder dialog; shown reports
// onAdShow, a tap reports onAdVideoBarClick, dismissing it (back) finishes it: onVideoComplete, a verified reward
// (the slot names no reward, so amount 0 and name ""), then onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo);

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
        TTAdNative.showFullScreen(activity, "Reward AD", () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(), () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        });
    }
}
