// Stand-in for the Google AdMob SDK (not served by any registry): what the placeholder ads share.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PlaceholderAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static LoadAdError checkUnitId(String adUnitId) {
        return TextUtils.isEmpty(adUnitId) ? new LoadAdError(1, "Invalid request: empty ad unit id") : null;
    }

    /** Reports the ad to the callback later on the main thread, or an error for an empty unit id. */
    protected static <T> void deliver(String adUnitId, T ad, AdLoadCallback<T> loadCallback) {
        post(() -> {
            LoadAdError error = checkUnitId(adUnitId);
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows a full-screen dialog with "AD" (a tap on it is a click) and a Close button; closing the dialog is the
     * dismissal, and onClose runs just before it is reported. An ad shows once.
     */
    protected void showPlaceholder(Activity activity, Runnable onClose) {
        if (shown || activity.isFinishing()) {
            AdError error = shown ? new AdError(1, "The ad has already been shown") : new AdError(3, "The activity is finishing");
            post(() -> callback.onAdFailedToShowFullScreenContent(error));
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("AD");
        text.setTextSize(48);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> callback.onAdClicked());
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            onClose.run();
            callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        // Only the show is reported; AdMob also reports an impression, which this callback cannot
        // receive.
        post(() -> callback.onAdShowedFullScreenContent());
    }
}
