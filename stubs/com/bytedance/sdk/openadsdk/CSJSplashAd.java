// Stand-in for the CSJ ad SDK (not served by any registry): a placeholder splash view; attached it reports show and
// closes itself after 5 seconds on screen, a tap reports click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View view;
    private SplashAdListener listener;
    /** Close type 2: the countdown ran out. */
    private final Runnable countdownEnd = () -> listener.onSplashAdClose(this, 2);

    CSJSplashAd(Context context) {
        view = TTAdNative.placeholder(context, "Splash AD");
        view.setOnClickListener(v -> listener.onSplashAdClick(this));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onSplashAdShow(CSJSplashAd.this);
                v.postDelayed(countdownEnd, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(countdownEnd);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }
}
