// Stand-in for the CSJ ad SDK (not served by any registry): loads answer on the main thread with a plain placeholder ad
// ("... AD" on a blue background, no network); an empty code id fails with code 400.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private interface LoadError {
        void onError(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The timeout is not used: the placeholder loads at once. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        load(slot, (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)), () -> {
            CSJSplashAd ad = new CSJSplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener, "Banner AD");
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener, "Native AD");
    }

    private void loadExpressAds(AdSlot slot, NativeExpressAdListener listener, String text) {
        load(slot, listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Exactly adCount placeholders are made locally, where the SDK asks its server for the
            // ads.
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(placeholder(context, text), slot.expressWidth, slot.expressHeight));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load(slot, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            // Load and both cached callbacks fire together here, while the SDK reports a cached
            // video only after downloading it.
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener::onError, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /** Answers on the main thread: onLoaded, or code 400 for an empty code id. */
    private static void load(AdSlot slot, LoadError onError, Runnable onLoaded) {
        // The answer comes on a later main-looper turn with no network, so under Robolectric a
        // load completes only once the main looper runs; the SDK fetches its ads from its server.
        post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                onError.onError(400, "code id is empty");
            } else {
                onLoaded.run();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1565C0);
        return view;
    }

    /** A full-screen dialog holding the placeholder: shown reports show, a tap on it reports click, dismiss reports close. */
    static void showFullScreen(Activity activity, String text, Runnable onShow, Runnable onClick, Runnable onClose) {
        TextView view = placeholder(activity, text);
        view.setOnClickListener(v -> onClick.run());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
