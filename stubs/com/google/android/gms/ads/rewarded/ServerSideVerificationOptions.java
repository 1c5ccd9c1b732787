// Stand-in for the Google AdMob SDK (not served by any registry): the user id and custom data of a reward; there is no
// server to verify with, so they are accepted and not used.
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
    public static final class Builder {
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
