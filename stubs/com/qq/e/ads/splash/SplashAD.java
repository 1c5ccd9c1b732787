// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): fetchAdOnly() loads a placeholder on the main thread (empty posId:
// onNoAD, code 400); showAd(container) adds a "Splash AD" view. Once attached it reports onADPresent and onADExposure,
// then counts down 5 seconds (onADTick each second) and reports onADDismissed; a tap reports onADClicked.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(400, "posId is empty"));
            } else {
                // The placeholder never expires.
                listener.onADLoaded(Long.MAX_VALUE);
            }
        });
    }

    public void showAd(ViewGroup container) {
        TextView view = new TextView(context);
        view.setText("Splash AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF6A1B9A);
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
