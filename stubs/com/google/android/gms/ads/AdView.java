// Stand-in for the Google AdMob SDK (not served by any registry): a banner showing a plain "AD" box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    /**
     * A second call just replaces the size here, unlike AdMob's AdView, which throws
     * IllegalStateException once a size is set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Fills the view with an "AD" box of the ad size; a tap on the view is then reported as a click. */
    public void loadAd(AdRequest adRequest) {
        PlaceholderAd.post(() -> {
            LoadAdError error = PlaceholderAd.checkUnitId(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("AD");
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.LTGRAY);
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(text, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density), Gravity.CENTER));
            setOnClickListener(v -> adListener.onAdClicked());
            adListener.onAdLoaded();
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    /** Drops the "AD" box and the click. */
    public void destroy() {
        removeAllViews();
        setOnClickListener(null);
    }
}
