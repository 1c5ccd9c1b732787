// Stand-in for the Google AdMob SDK (not served by any registry): a placeholder native ad with no content.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
