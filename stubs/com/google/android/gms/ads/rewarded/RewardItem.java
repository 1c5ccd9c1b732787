// Stand-in for the Google AdMob SDK (not served by any registry): the reward a watched ad earns.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
