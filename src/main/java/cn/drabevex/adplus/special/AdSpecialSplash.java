/*
 * Builds and caches a full-image splash view for a special ad. The image is the first img entry,
 * else the banner, else the logo, loaded centre-cropped through Glide. Tapping the image reports a
 * click, tapping the skip control reports a close, and attaching the view to a window reports an
 * open, each as "SPECIAL" to the listener.
 */
package cn.drabevex.adplus.special;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.R;
import cn.drabevex.android.special.Special;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;

public class AdSpecialSplash extends Special {
    private transient AdPlus.AdPlusListener listener;
    /**
     * Built on the first getView call and returned unchanged afterwards, whatever activity is
     * passed.
     */
    private transient View view;

    public void setAdPlusListener(AdPlus.AdPlusListener listener) {
        this.listener = listener;
    }

    public View getView(Activity activity) {
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(activity).inflate(R.layout.ad_plus_splash_template_view_special, null);
        String imgUrl = null;
        // For example, img ["a","b"] gives "a". A null or empty list with banner "x" gives "x".
        // Otherwise the logo is used.
        if (getImg() != null && getImg().size() > 0) {
            imgUrl = getImg().get(0);
        } else if (!TextUtils.isEmpty(getBanner())) {
            imgUrl = getBanner();
        } else {
            imgUrl = getLogo();
        }
        GlideUtils.with(activity).load(imgUrl).centerCrop().into(ViewFindUtils.findView(view, R.id.ad_plus_splash_template_view_special_image));
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_splash_template_view_special_image, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked("SPECIAL");
                }
            }
        });
        // Skip only tells the listener onAdClosed. Removing the view or moving on is left to the
        // listener.
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_splash_template_view_special_skip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClosed("SPECIAL");
                }
            }
        });
        // Reports an open on every attach of the cached view, not just the first.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (listener != null) {
                    listener.onAdOpened("SPECIAL");
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
        return view;
    }
}
