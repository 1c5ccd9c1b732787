// Stand-in for the GDT (Tencent) ad SDK (not served by any registry).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADExposure();

    void onADDismissed();

    void onADClicked();

    void onADLoaded(long expireTimestamp);

    void onADPresent();

    void onNoAD(AdError error);

    void onADTick(long millisUntilFinished);
}
