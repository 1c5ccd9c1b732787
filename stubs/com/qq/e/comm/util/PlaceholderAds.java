// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): not an SDK class but what its placeholder ads share:
// answers on the main thread, a load that fails with code 400 for an empty posId, the "... AD" view on purple, and the
// dialog holding it (shown reports show, a tap click, dismissing it (back) close).
package com.qq.e.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAds {
    public interface LoadError {
        void onError(AdError error);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void load(String posId, Runnable onLoaded, LoadError onError) {
        post(() -> {
            if (TextUtils.isEmpty(posId)) {
                onError.onError(new AdError(400, "posId is empty"));
            } else {
                onLoaded.run();
            }
        });
    }

    public static <V extends TextView> V style(V view, String text) {
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF6A1B9A);
        return view;
    }

    public static void showDialog(Context context, int theme, String text, Runnable onShow, Runnable onClick, Runnable onClose) {
        TextView view = style(new TextView(context), text);
        view.setOnClickListener(v -> onClick.run());
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
