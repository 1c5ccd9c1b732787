// Stand-in for the Pangle ad SDK (not served by any registry): a placeholder native ad (title "Native AD", no description, button
// text or logo, a PAGMediaView). After registerViewForInteraction, attaching the container reports onAdShowed, a tap on a
// click or creative view reports onAdClicked, a tap on the dislike view reports onAdDismissed. Empty placement id: code 400.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.init.PlaceholderAds;

import java.util.List;

public class PAGNativeAd {
    public static class PAGNativeAdData {
        private final PAGMediaView mediaView = new PAGMediaView(PAGSdk.getContext());

        public String getTitle() {
            return "Native AD";
        }

        public String getDescription() {
            return "";
        }

        public String getButtonText() {
            return "";
        }

        public PAGMediaView getMediaView() {
            return mediaView;
        }

        public View getAdLogoView() {
            return null;
        }
    }

    private final PAGNativeAdData data = new PAGNativeAdData();

    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        PlaceholderAds.load(placementId, () -> listener.onAdLoaded(new PAGNativeAd()), listener::onError);
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener) {
        PlaceholderAds.onAttach(container, listener::onAdShowed);
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked());
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdClicked());
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(v -> listener.onAdDismissed());
        }
    }
}
