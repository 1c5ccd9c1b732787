// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): loadAD() answers onADLoad and onVideoCached on the main thread (empty
// posId: onError, code 400); showAD() opens a full-screen placeholder dialog ("Reward AD") on the context given, which
// must be an Activity. Shown reports onADShow and onADExpose, a tap onADClick, dismissing it (back) finishes it:
// onVideoComplete, onReward (empty map: there is no server transaction), then onADClose.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.PlaceholderAds;

import java.util.HashMap;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        PlaceholderAds.load(posId, () -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, listener::onError);
    }

    /**
     * Needs an Activity here; GDT starts its own activity, so any Context works.
     */
    public void showAD() {
        PlaceholderAds.showDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, "Reward AD", () -> {
            listener.onADShow();
            listener.onADExpose();
        }, listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        });
    }
}
