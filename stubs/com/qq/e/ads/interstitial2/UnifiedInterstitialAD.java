// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): loadAD()/loadFullScreenAD() answer onADReceive and onRenderSuccess
// on the main thread (empty posId: onNoAD, code 400); show(activity) opens a placeholder dialog ("Interstitial AD"),
// showFullScreenAD(activity) a full-screen one. Shown reports onADOpened and onADExposure, a tap onADClicked,
// dismissing it (back) onADClosed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(400, "posId is empty"));
                return;
            }
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        show(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private void show(Activity activity, int theme) {
        TextView view = new TextView(activity);
        view.setText("Interstitial AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF6A1B9A);
        view.setOnClickListener(v -> listener.onADClicked());
        Dialog dialog = new Dialog(activity, theme);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
    }
}
