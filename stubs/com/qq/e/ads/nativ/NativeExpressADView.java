// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): a placeholder native view ("Native AD" on purple); render() reports
// onRenderSuccess, attaching it reports onADExposure, a tap reports onADClicked. It has no close of its own.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.TextView;

import com.qq.e.comm.util.PlaceholderAds;

public class NativeExpressADView extends TextView {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        PlaceholderAds.style(this, "Native AD");
        setOnClickListener(v -> listener.onADClicked(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public void render() {
        PlaceholderAds.post(() -> listener.onRenderSuccess(this));
    }
}
