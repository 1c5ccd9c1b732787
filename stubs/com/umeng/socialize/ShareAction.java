// Stand-in for the Umeng share SDK (not served by any registry): open() shows no board, it keeps the action and its board
// listener (for a tap on a platform); share() answers by whether the platform's app is installed. The board's platforms
// and buttons, and the text and media shared, are accepted and not used: nothing leaves the app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    /** The last action whose board was opened. */
    static ShareAction opened;
    private final Activity activity;
    ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        return this;
    }

    public void open(ShareBoardConfig config) {
        opened = this;
    }

    /** onStart, then onResult when the platform's app is installed, else onError. */
    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(appOf(target), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean done = installed;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(target);
            if (done) {
                listener.onResult(target);
            } else {
                listener.onError(target, new IllegalStateException(appOf(target) + " is not installed"));
            }
        });
    }

    private static String appOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            case FACEBOOK:
                return "com.facebook.katana";
            default:
                return "com.twitter.android";
        }
    }
}
