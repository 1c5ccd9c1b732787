// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): loadAD()/loadFullScreenAD() answer onADReceive and onRenderSuccess
// on the main thread (empty posId: onNoAD, code 400); show(activity) opens a placeholder dialog ("Interstitial AD"),
// showFullScreenAD(activity) a full-screen one. Shown reports onADOpened and onADExposure, a tap onADClicked,
// dismissing it (back) onADClosed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.PlaceholderAds;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        PlaceholderAds.load(posId, () -> {
            listener.onADReceive();
            listener.onRenderSuccess();
        }, listener::onNoAD);
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        show(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
    }

    /** Holds nothing to release. */
    public void destroy() {
    }

    public void showFullScreenAD(Activity activity) {
        show(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private void show(Activity activity, int theme) {
        PlaceholderAds.showDialog(activity, theme, "Interstitial AD", () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClicked, listener::onADClosed);
    }
}
