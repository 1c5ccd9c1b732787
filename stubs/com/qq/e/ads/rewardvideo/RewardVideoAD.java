// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): loadAD() answers onADLoad and onVideoCached on the main thread (empty
// posId: onError, code 400); showAD() opens a full-screen placeholder dialog ("Reward AD") on the context given, which
// must be an Activity. Shown reports onADShow and onADExpose, a tap onADClick, dismissing it (back) finishes it:
// onVideoComplete, onReward (empty map: there is no server transaction), then onADClose.
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(400, "posId is empty"));
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        TextView view = new TextView(context);
        view.setText("Reward AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF6A1B9A);
        view.setOnClickListener(v -> listener.onADClick());
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onADShow();
            listener.onADExpose();
        });
        dialog.setOnDismissListener(d -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        });
        dialog.show();
    }
}
