// Stand-in for the Pangle ad SDK (not served by any registry): init settings; only the app id is kept, for init (no ad server).
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    String appId;

    public static class Builder {
        private String appId;

        public Builder setGDPRConsent(int consent) {
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appIcon(int iconId) {
            return this;
        }

        public Builder debugLog(boolean debug) {
            return this;
        }

        public PAGConfig build() {
            PAGConfig config = new PAGConfig();
            config.appId = appId;
            return config;
        }
    }
}
