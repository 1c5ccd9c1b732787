// Stand-in for the Google AdMob SDK (not served by any registry): a placeholder app-open ad.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAd;

public class AppOpenAd extends PlaceholderAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback loadCallback) {
        deliver(adUnitId, new AppOpenAd(), loadCallback);
    }

    public void show(Activity activity) {
        showPlaceholder(activity, () -> {
        });
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
