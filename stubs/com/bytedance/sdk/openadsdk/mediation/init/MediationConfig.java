// Stand-in for the CSJ ad SDK (not served by any registry): mediation settings, accepted and not used.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfig {
    public static class Builder {
        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment userInfo) {
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig();
        }
    }
}
