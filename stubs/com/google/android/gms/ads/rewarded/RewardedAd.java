// Stand-in for the Google AdMob SDK (not served by any registry): a placeholder rewarded ad; closing it earns the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderAd;

public class RewardedAd extends PlaceholderAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        deliver(adUnitId, new RewardedAd(), loadCallback);
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Any close rewards here; AdMob rewards only a completed view.
        showPlaceholder(activity, () -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
