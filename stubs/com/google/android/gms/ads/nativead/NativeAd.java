// Stand-in for the Google AdMob SDK (not served by any registry): a placeholder native ad; its headline, body, call
// to action and icon (a plain blue square) are fixed placeholder values, nothing is downloaded.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    private final Image icon = new Image(new ColorDrawable(0xFF1565C0));

    public String getHeadline() {
        return "Native AD";
    }

    public String getBody() {
        return "A placeholder ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    /**
     * Never null here; AdMob gives null when an ad has no icon.
     */
    public Image getIcon() {
        return icon;
    }

    /** Holds nothing to release. */
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset of the ad. */
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
