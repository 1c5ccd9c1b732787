package cn.drabevex.adplus.gnt;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows an AdMob native ad in a template layout: the ad's headline, body, call to action and icon
 * go into the layout's admob_ad_headline, admob_ad_body, admob_ad_call_to_action and admob_ad_icon
 * views; a template without one of them simply does not show that part.
 */
public class GntNativeTemplateView extends FrameLayout {

    public GntNativeTemplateView(Context context) {
        super(context);
    }

    /**
     * Replaces the current content with the given layout.
     */
    public void setTemplateLayout(int layoutResId) {
        // Old views go first, or two templates would stack in the frame.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    /**
     * Only the background colour is applied.
     */
    public void setStyles(GntNativeTemplateStyle styles) {
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Call after setTemplateLayout; before it the ids are not in this view.
        ViewFindUtils.setText(this, R.id.admob_ad_headline, nativeAd.getHeadline());
        ViewFindUtils.setText(this, R.id.admob_ad_body, nativeAd.getBody());
        ViewFindUtils.setText(this, R.id.admob_ad_call_to_action, nativeAd.getCallToAction());
        // Null when the ad has no icon.
        ViewFindUtils.setImageDrawable(this, R.id.admob_ad_icon, nativeAd.getIcon() != null ? nativeAd.getIcon().getDrawable() : null);
    }
}
