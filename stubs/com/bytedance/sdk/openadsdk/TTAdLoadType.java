// Stand-in for the CSJ ad SDK (not served by any registry).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
