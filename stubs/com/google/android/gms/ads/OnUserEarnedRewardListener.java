// Stand-in for the Google AdMob SDK (not served by any registry): told when a rewarded ad is watched.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
