// Stand-in for the CSJ/Pangle ad SDK (not served by any registry): the app-open ad screen, started by PAGAppOpenAd.show,
// which hands over the ad's callback in `callback` first. It shows the green "App-open AD" view full screen and reports
// show (view attached), click (a tap on the view) and dismiss (finish, back included).
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PlaceholderAds;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback;

public class TTAppOpenAdActivity extends Activity {
    /** The callback of the ad PAGAppOpenAd.show is starting this activity for. */
    public static PAGAppOpenAdInteractionCallback callback;
    private PAGAppOpenAdInteractionCallback adCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        adCallback = callback;
        TextView view = PlaceholderAds.style(new TextView(this), "App-open AD");
        view.setOnClickListener(v -> adCallback.onAdClicked());
        PlaceholderAds.onAttach(view, adCallback::onAdShowed);
        setContentView(view);
    }

    @Override
    public void finish() {
        boolean dismissed = !isFinishing();
        super.finish();
        if (dismissed) {
            adCallback.onAdDismissed();
        }
    }
}
