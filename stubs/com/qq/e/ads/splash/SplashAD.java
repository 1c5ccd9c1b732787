// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): fetchAdOnly() loads a placeholder on the main thread (empty posId:
// onNoAD, code 400); showAd(container) adds a "Splash AD" view. Once attached it reports onADPresent and onADExposure,
// then counts down 5 seconds (onADTick each second) and reports onADDismissed; a tap reports onADClicked.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.PlaceholderAds;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private View view;
    private long left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                listener.onADDismissed();
                return;
            }
            listener.onADTick(left);
            left -= 1000;
            view.postDelayed(this, 1000);
        }
    };

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        // The placeholder never expires.
        PlaceholderAds.load(posId, () -> listener.onADLoaded(Long.MAX_VALUE), listener::onNoAD);
    }

    public void showAd(ViewGroup container) {
        TextView view = PlaceholderAds.style(new TextView(context), "Splash AD");
        view.setOnClickListener(v -> listener.onADClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onADPresent();
                listener.onADExposure();
                left = 5000;
                tick.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(tick);
            }
        });
        this.view = view;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
