// Stand-in for the Pangle ad SDK (not served by any registry): the native ad's media, a placeholder "Native AD" on green.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class PAGMediaView extends TextView {
    PAGMediaView(Context context) {
        super(context);
        setText("Native AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF2E7D32);
    }
}
