// Stand-in for the Pangle ad SDK (not served by any registry): init settings, accepted and not used (no ad server).
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    public static class Builder {
        public Builder setGDPRConsent(int consent) {
            return this;
        }

        public Builder appId(String appId) {
            return this;
        }

        public Builder appIcon(int iconId) {
            return this;
        }

        public Builder debugLog(boolean debug) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig();
        }
    }
}
