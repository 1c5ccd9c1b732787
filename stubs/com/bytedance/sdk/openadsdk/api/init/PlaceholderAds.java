// Stand-in for the Pangle ad SDK (not served by any registry): not an SDK class but what its placeholder ads share: a load
// answered on the main thread (an empty placement id fails with code 400), the "... AD" view on green, and the
// full-screen dialog holding it (shown reports show, a tap click, dismissing it (back) close).
package com.bytedance.sdk.openadsdk.api.init;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class PlaceholderAds {
    public interface LoadError {
        void onError(int code, String message);
    }

    public static void load(String placementId, Runnable onLoaded, LoadError onError) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                onError.onError(400, "placement id is empty");
            } else {
                onLoaded.run();
            }
        });
    }

    public static <V extends TextView> V style(V view, String text) {
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        return view;
    }

    /** onShow runs each time the view is attached to a window. */
    public static void onAttach(View view, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void showFullScreen(Activity activity, String text, Runnable onShow, Runnable onClick, Runnable onClose) {
        TextView view = style(new TextView(activity), text);
        view.setOnClickListener(v -> onClick.run());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
