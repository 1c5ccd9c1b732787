// Stand-in for the GDT (Tencent) ad SDK (not served by any registry).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onADOpened();

    void onVideoCached();

    void onNoAD(AdError error);

    void onRenderSuccess();

    void onRenderFail();
}
