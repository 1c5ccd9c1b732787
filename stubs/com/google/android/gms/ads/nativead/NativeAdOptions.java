// Stand-in for the Google AdMob SDK (not served by any registry): native ad options hold nothing.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
