// Stand-in for the Pangle ad SDK (not served by any registry): a placeholder banner view ("Banner AD" on green); attaching it reports
// onAdShowed, a tap reports onAdClicked; it has no close of its own. An empty placement id fails with code 400.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.init.PlaceholderAds;

public class PAGBannerAd {
    private final TextView view = PlaceholderAds.style(new TextView(PAGSdk.getContext()), "Banner AD");
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd() {
        view.setOnClickListener(v -> listener.onAdClicked());
        PlaceholderAds.onAttach(view, () -> listener.onAdShowed());
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        PlaceholderAds.load(placementId, () -> listener.onAdLoaded(new PAGBannerAd()), listener::onError);
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }

    /** Drops the click. */
    public void destroy() {
        view.setOnClickListener(null);
    }
}
