// Stand-in for the CSJ ad SDK (not served by any registry): segment info, accepted and not used.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfigUserInfoForSegment {
    public void setChannel(String channel) {
    }
}
