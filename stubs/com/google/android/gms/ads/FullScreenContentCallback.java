// Stand-in for the Google AdMob SDK (not served by any registry): full-screen ad events.
package com.google.android.gms.ads;

/**
 * No onAdImpression here, unlike the AdMob class, which has it.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
