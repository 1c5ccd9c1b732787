// Stand-in for the CSJ ad SDK (not served by any registry): a placeholder express (banner/native) view; render()
// reports success, attaching it reports show, a tap reports click. It has no close of its own and no dislike menu.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    private final View view;
    private final float width, height;
    private AdInteractionListener listener;

    TTNativeExpressAd(View view, float width, float height) {
        this.view = view;
        this.width = width;
        this.height = height;
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdNative.post(() -> listener.onRenderSuccess(view, width, height));
    }

    /** Drops the click. */
    public void destroy() {
        view.setOnClickListener(null);
    }
}
