/*
 * Shows a special ad as an image dialog that cannot be cancelled by back or outside taps. It
 * reports an open as soon as showAd runs, a click from the positive button and a close from the
 * cancel button, each as "SPECIAL" to the listener. The image is picked from the img list, then
 * the banner, then the logo.
 */
package cn.drabevex.adplus.special;

import android.app.Activity;
import android.text.TextUtils;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.special.Special;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;

public class AdSpecialInterstitial extends Special {
    private transient AdPlus.AdPlusListener listener;

    public void setAdPlusListener(AdPlus.AdPlusListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        // The open is reported before the dialog is built, so it is sent even if showing the
        // dialog fails.
        if (listener != null) {
            listener.onAdOpened("SPECIAL");
        }
        String imgUrl = null;
        // For example, img ["a","b"] gives "a". A null or empty list with banner "x" gives "x".
        // Otherwise the logo is used, even if it is empty.
        if (getImg() != null && getImg().size() > 0) {
            imgUrl = getImg().get(0);
        } else if (!TextUtils.isEmpty(getBanner())) {
            imgUrl = getBanner();
        } else {
            imgUrl = getLogo();
        }

        // The activity is cast to EasyActivity, so passing any other Activity throws
        // ClassCastException.
        EasyTypeImageDialogFragment.newInstance()
                .title(getTitle())
                .img(imgUrl)
                .type(getType())
                .action(getAction())
                .args(getArgs())
                .appid(getAppid())
                .ghid(getGhid())
                .ad(true)
                .cancelable(false)
                .positiveListener(new EasyTypeImageDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyTypeImageDialogFragment dialog, int which) {
                        if (listener != null) {
                            listener.onAdClicked("SPECIAL");
                        }
                    }
                })
                .cancelListener(new EasyTypeImageDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyTypeImageDialogFragment dialog, int which) {
                        if (listener != null) {
                            listener.onAdClosed("SPECIAL");
                        }
                    }
                })
                .show((EasyActivity) activity);

    }
}
