// Stand-in for the Pangle ad SDK (not served by any registry): a placeholder banner view ("Banner AD" on green); attaching it reports
// onAdShowed, a tap reports onAdClicked; it has no close of its own. An empty placement id fails with code 400.
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd {
    private final TextView view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd() {
        view = new TextView(PAGSdk.getContext());
        view.setText("Banner AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        view.setOnClickListener(v -> listener.onAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(400, "placement id is empty");
            } else {
                listener.onAdLoaded(new PAGBannerAd());
            }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }
}
