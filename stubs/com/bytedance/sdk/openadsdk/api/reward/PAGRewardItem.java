// Stand-in for the Pangle ad SDK (not served by any registry): the reward handed to onUserEarnedReward (the request names none).
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
}
