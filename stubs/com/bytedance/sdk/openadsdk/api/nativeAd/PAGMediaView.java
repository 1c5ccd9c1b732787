// Stand-in for the Pangle ad SDK (not served by any registry): the native ad's media, a placeholder "Native AD" on green.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PlaceholderAds;

public class PAGMediaView extends TextView {
    PAGMediaView(Context context) {
        super(context);
        PlaceholderAds.style(this, "Native AD");
    }
}
