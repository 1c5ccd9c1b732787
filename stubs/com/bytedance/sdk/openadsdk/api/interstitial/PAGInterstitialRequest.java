// Stand-in for the Pangle ad SDK (not served by any registry).
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
