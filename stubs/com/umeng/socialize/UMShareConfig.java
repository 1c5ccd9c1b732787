// Stand-in for the Umeng share SDK (not served by any registry): share settings, accepted and not used (there is no sign-in).
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
