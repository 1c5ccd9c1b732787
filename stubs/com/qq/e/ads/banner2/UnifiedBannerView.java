// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): the banner is itself the placeholder view ("Banner AD" on purple);
// loadAD() answers onADReceive on the main thread (empty posId: onNoAD, code 400), attaching it reports onADExposure,
// a tap reports onADClicked. It has no close of its own.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends TextView {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setText("Banner AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF6A1B9A);
        setOnClickListener(v -> listener.onADClicked());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure();
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(400, "posId is empty"));
            } else {
                listener.onADReceive();
            }
        });
    }
}
