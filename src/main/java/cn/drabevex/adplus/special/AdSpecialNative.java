/*
 * Produces the native-ad view for a special ad and caches it, so repeated getView calls return one
 * shared view. Button text decides the template. The picture is the banner, or the logo in a
 * narrowed slot, loaded centre-cropped. The background is parsed from bgColor, and title,
 * description and button labels come from the inherited fields. Taps on the layout report
 * onAdClicked, and attaching to a window reports onAdOpened, both as "SPECIAL".
 */
package cn.drabevex.adplus.special;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.R;
import cn.drabevex.android.special.Special;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;

public class AdSpecialNative extends Special {

    /**
     * Transient, so it is excluded from serialized ad data. The callbacks look it up at event
     * time, so setting it late still works, and a null listener just drops events.
     */
    private transient AdPlus.AdPlusListener listener;
    /**
     * Cached result of the first getView call.
     */
    private transient View view;

    public void setAdPlusListener(AdPlus.AdPlusListener listener) {
        this.listener = listener;
    }

    /**
     * After the first build the activity argument is ignored and the cached view is returned.
     */
    public View getView(Activity activity) {
        if (view != null) {
            return view;
        }
        String imgUrl = null;
        // An empty button text selects template 1, which is always filled with the banner.
        // Template 2, with a button, prefers the banner and falls back to the logo.
        if (TextUtils.isEmpty(getBtnText())) {
            view = LayoutInflater.from(activity).inflate(R.layout.ad_plus_native_template_view_special1, null);
            imgUrl = getBanner();
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.ad_plus_native_template_view_special2, null);
            // The logo fallback resizes the image view to 60dp, converted to pixels for this
            // activity, instead of the template's own width.
            if (TextUtils.isEmpty(getBanner())) {
                imgUrl = getLogo();
                ImageView imageView = ViewFindUtils.getView(view, R.id.ad_plus_native_template_view_special_image);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = DimenUtils.dp2px(activity, 60);
                imageView.setLayoutParams(layoutParams);
            } else {
                imgUrl = getBanner();
            }
        }
        GlideUtils.with(activity).load(imgUrl).centerCrop().into(ViewFindUtils.findView(view, R.id.ad_plus_native_template_view_special_image));
        // An empty value, or one Color.parseColor cannot parse, falls back to white.
        int bgColor;
        try {
            bgColor = !TextUtils.isEmpty(getBgColor()) ? Color.parseColor(getBgColor()): Color.WHITE;
        } catch (IllegalArgumentException e) {
            bgColor = Color.WHITE;
        }
        ViewFindUtils.setBackgroundColor(view, R.id.ad_plus_native_template_view_special_layout, bgColor);
        ViewFindUtils.setText(view, R.id.ad_plus_native_template_view_special_title, getSpecialName());
        ViewFindUtils.setText(view, R.id.ad_plus_native_template_view_special_description, getDescription());
        ViewFindUtils.setText(view, R.id.ad_plus_native_template_view_special_btn, getBtnText());
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_native_template_view_special_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked("SPECIAL");
                }
            }
        });
        // The listener is registered once, but it reports an open on each attach, so the same view
        // moved between containers counts as opened more than once.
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
