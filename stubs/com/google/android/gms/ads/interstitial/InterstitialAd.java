// Stand-in for the Google AdMob SDK (not served by any registry): a placeholder interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAd;

public class InterstitialAd extends PlaceholderAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        deliver(adUnitId, new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        showPlaceholder(activity, () -> {
        });
    }
}
