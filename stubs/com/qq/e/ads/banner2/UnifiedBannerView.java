// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): the banner is itself the placeholder view ("Banner AD" on purple);
// loadAD() answers onADReceive on the main thread (empty posId: onNoAD, code 400), attaching it reports onADExposure,
// a tap reports onADClicked. It has no close of its own.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.TextView;

import com.qq.e.comm.util.PlaceholderAds;

public class UnifiedBannerView extends TextView {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        PlaceholderAds.style(this, "Banner AD");
        setOnClickListener(v -> listener.onADClicked());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure();
    }

    /**
     * Ignored: this banner never refreshes, while GDT reloads it on this interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        PlaceholderAds.load(posId, listener::onADReceive, listener::onNoAD);
    }

    /** Drops the click. */
    public void destroy() {
        setOnClickListener(null);
    }
}
