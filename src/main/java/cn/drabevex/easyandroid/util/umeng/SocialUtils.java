/*
 * Routes content sharing and third-party login through the Umeng social SDK when its classes are
 * present and the policy agreement value is 1, and otherwise falls back to the system share in
 * ShareUtils. The public shareDisplayList overloads wrap a link as UMWeb, or as UMMin when both
 * mini-program fields are given. The private overload then either opens the SDK share board, with
 * extra copy-link, save-image and more buttons, or goes straight to the system share. A click on a
 * platform goes to sharePlatform, which shares through the SDK only when social_enable is "1" and
 * that platform's app id is configured. initSocial registers the platform keys; onActivityResult
 * and release pass activity events on to UMShareAPI.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpUrl;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.encryption.MD5Utils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.image.ImageUtils;
import cn.drabevex.easyandroid.util.share.ShareUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.ClipboardUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提供系统默认的分享方法和友盟分享
 */
public class SocialUtils {
    /**
     * @return 判断友盟分享是否支持
     */
    public static boolean isUmengShareSupport() {
        // Detects the SDK by class name, so each entry point below can skip SDK calls when the
        // dependency is not packaged; UMShareAPI serves as the marker class.
        return ClassUtils.hasClass("com.umeng.socialize.UMShareAPI");
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void initSocial(final Context context) {
        // Only an agreement value of exactly 1 enables setup; any other value leaves the platforms
        // unregistered, and the other SDK paths in this class check the same value and fall back
        // or return.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }
        if (isUmengShareSupport() == false) {
            return;
        }
        // isNeedAuthOnGetUserInfo(true) makes getPlatformInfo authorize before it fetches the
        // user's profile.
        UMShareAPI.get(context).setShareConfig(new UMShareConfig().isNeedAuthOnGetUserInfo(true));

        // The Tencent class is checked on its own because it can be absent even when the Umeng SDK
        // is present; calling Tencent without it would fail with NoClassDefFoundError.
        if (ClassUtils.hasClass("com.tencent.tauth.Tencent")) {
            Tencent.setIsPermissionGranted(true);
        }
        //QQ
        PlatformConfig.setQQZone(ConfigUtils.getConfig(context, "social_qq_appid"), ConfigUtils.getDecryptConfig(context, "social_qq_appsecret"));
        // The file provider authority comes from the package name; for package a.b it is
        // "a.b.fileprovider". The same pattern is used for each of the three platforms below.
        PlatformConfig.setQQFileProvider(context.getPackageName() + ".fileprovider");
        //微信
        PlatformConfig.setWeixin(ConfigUtils.getConfig(context, "social_weixin_appid"), ConfigUtils.getDecryptConfig(context, "social_weixin_appsecret"));
        PlatformConfig.setWXFileProvider(context.getPackageName() + ".fileprovider");
        //微博
        PlatformConfig.setSinaWeibo(ConfigUtils.getConfig(context, "social_sina_appid"), ConfigUtils.getDecryptConfig(context, "social_sina_appsecret"), "https://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setSinaFileProvider(context.getPackageName() + ".fileprovider");
    }

    /**
     * 分享连接
     */
    public static void shareDisplayList(final EasyActivity activity, final String title, final String description, final String url, Bitmap thumb, final String weMiniAppPath, final String weMiniAppUserName, final ShareListener shareListener) {
        // When consent is not 1, the bitmap is first written to a timestamp-named jpg in the cache
        // image directory, and the system share gets title and description joined into one string.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            ShareUtils.shareTo(activity, url, title + description, ImageUtils.saveToFile(thumb, new File(CacheUtils.getCacheImgDir(activity), System.currentTimeMillis() + ".jpg").getAbsolutePath()), null);
            return;
        }
        // Same fallback when the SDK classes are missing; both checks lead to identical work.
        if (isUmengShareSupport() == false) {
            ShareUtils.shareTo(activity, url, title + description, ImageUtils.saveToFile(thumb, new File(CacheUtils.getCacheImgDir(activity), System.currentTimeMillis() + ".jpg").getAbsolutePath()), null);
            return;
        }
        // A UMMin is built only when both mini-program fields are non-empty; if either is null or
        // empty, the link goes out as a plain UMWeb with the bitmap as its thumbnail.
        if (!TextUtils.isEmpty(weMiniAppPath) && !TextUtils.isEmpty(weMiniAppUserName)) {
            UMMin umMin = new UMMin(url);
            umMin.setThumb(new UMImage(activity, thumb));
            umMin.setTitle(title);
            umMin.setDescription(description);
            umMin.setPath(weMiniAppPath);
            umMin.setUserName(weMiniAppUserName);
            // The private overload decides between the SDK share board and the system share.
            shareDisplayList(activity, umMin, shareListener);
        } else {
            shareDisplayList(activity, new UMWeb(url, title, description, new UMImage(activity, thumb)), shareListener);
        }
    }

    /**
     * 分享连接
     */
    public static void shareDisplayList(final EasyActivity activity, final String title, final String description, final String url, final String thumb, final String weMiniAppPath, final String weMiniAppUserName, final ShareListener shareListener) {
        // Same flow as the Bitmap overload, except thumb is a string passed straight to ShareUtils
        // and UMImage, so the fallback writes nothing to the cache.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            ShareUtils.shareTo(activity, url, title + description, thumb, null);
            return;
        }
        if (isUmengShareSupport() == false) {
            ShareUtils.shareTo(activity, url, title + description, thumb, null);
            return;
        }
        if (!TextUtils.isEmpty(weMiniAppPath) && !TextUtils.isEmpty(weMiniAppUserName)) {
            UMMin umMin = new UMMin(url);
            umMin.setThumb(new UMImage(activity, thumb));
            umMin.setTitle(title);
            umMin.setDescription(description);
            umMin.setPath(weMiniAppPath);
            umMin.setUserName(weMiniAppUserName);
            shareDisplayList(activity, umMin, shareListener);
        } else {
            shareDisplayList(activity, new UMWeb(url, title, description, new UMImage(activity, thumb)), shareListener);
        }
    }

    /**
     * 分享
     */
    private static void shareDisplayList(final EasyActivity activity, final BaseMediaObject media, final ShareListener shareListener) {
        // The image is resolved once, before the board opens, and captured by the click callback,
        // so save-image and more use the same path; a bitmap thumbnail is written to a new png on
        // every call.
        final String imagePath = getShareImageUriFromMedia(activity, media);
        // The board is shown only if the SDK is present, consent is 1, and either the
        // UMENG_CHANNEL meta-data is not "google" (in any case) or the preference
        // umeng_share_for_google is "1". For example, channel "Google" with no such preference
        // takes the system share below.
        if (isUmengShareSupport() && PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 && ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL")) == false || TextUtils.equals(PreferencesUtils.get(activity, "umeng_share_for_google", ""), "1"))) {
            // A null imagePath passes 0, which lists only QQ, QZONE and WEIXIN; any non-null path
            // passes 1 and adds WEIXIN_CIRCLE and SINA. An empty but non-null path still counts as
            // 1 here, while the save-image button needs a non-empty path.
            ShareAction action = new ShareAction(activity).setDisplayList(SocialUtils.getShareMediaDisplayList(activity, imagePath == null ? 0 : 1)).withText(media.getTitle());
            if (media instanceof UMWeb) {
                // The callback tells custom buttons apart by mKeyword, so these keyword strings
                // must equal the ones compared in onclick.
                action.addButton(activity.getString(R.string.social_copy_link), "social_copy_link", "social_copy_link", "social_copy_link");
            }
            if (media instanceof UMMin) {
                action.addButton(activity.getString(R.string.social_copy_link), "social_copy_link", "social_copy_link", "social_copy_link");
            }
            if (TextUtils.isEmpty(imagePath) == false) {
                action.addButton(activity.getString(R.string.social_save_image), "social_save_image", "social_save_image", "social_save_image");
            }
            // The more button is always added, so the board always offers the system share.
            action.addButton(activity.getString(R.string.social_more), "social_more", "social_more", "social_more");
            action.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    // Platform icons arrive with a non-null share_media; custom buttons arrive
                    // with share_media null and are told apart by keyword.
                    if (share_media != null) {
                        // Only WEIXIN receives the mini-program object; every other platform gets
                        // a UMWeb rebuilt from the UMMin's url, title, description and thumbnail.
                        if (share_media != SHARE_MEDIA.WEIXIN && media instanceof UMMin) {
                            UMMin umMin = (UMMin) media;
                            UMWeb umWeb = new UMWeb(umMin.toUrl(), umMin.getTitle(), umMin.getDescription(), umMin.getThumbImage());
                            SocialUtils.sharePlatform(activity, share_media.name(), umWeb, shareListener);
                        } else {
                            SocialUtils.sharePlatform(activity, share_media.name(), media, shareListener);
                        }
                    } else {
                        // 自定义按钮
                        if (snsPlatform != null && snsPlatform.mKeyword.equals("social_copy_link")) {
                            // Copies the merged text (topic, title, description, optional link);
                            // the success toast appears only when state is 1 and the copied data
                            // is non-empty.
                            ClipboardUtils.copyToClipboard(activity, getShareMergeContent(activity, media), new ClipboardUtils.ClipboardListener<CharSequence>() {
                                @Override
                                public void onClipboard(int state, CharSequence data) {
                                    if (state == 1 && !TextUtils.isEmpty(data)) {
                                        ToastUtils.show(activity, R.string.social_copy_link_success);
                                    }
                                }
                            });
                        } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_save_image")) {
                            // imagePath may be a local file path or a network URL, as returned by
                            // getShareImageUriFromMedia.
                            ShareUtils.saveImageToPictures(activity, imagePath);
                        } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_more")) {
                            ShareUtils.shareTo(activity, getShareMergeContent(activity, media), null, imagePath, null);
                        }
                    }
                }
            });
            // The board is opened without a cancel button.
            action.open(new ShareBoardConfig().setCancelButtonVisibility(false));
        } else {
            // Without the board, the merged text is passed as the content with a null title,
            // together with any resolved image.
            ShareUtils.shareTo(activity, getShareMergeContent(activity, media), null, imagePath, null);
        }
    }

    /**
     * 分享给指定的平台
     */
    private static void sharePlatform(final EasyActivity activity, final String type, final BaseMediaObject media, final ShareListener shareListener) {
        // The SDK route needs four things: SDK classes present, consent 1, the social_enable
        // config exactly "1", and a non-empty app id for the platform. Otherwise the system share
        // is aimed at the platform through type.
        String socialEnable = ConfigUtils.getConfig(activity, "social_enable");
        boolean umengEnable = isUmengShareSupport() && PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1 && TextUtils.equals(socialEnable, "1") && SocialUtils.checkPlatFormAppId(activity, type);
        if (umengEnable) {
            // SHARE_MEDIA.valueOf throws IllegalArgumentException for a name that is not a
            // constant; from the board, type is always share_media.name(). checkUMShareListener
            // always returns a listener, even for a null shareListener.
            ShareAction action = new ShareAction(activity).setPlatform(SHARE_MEDIA.valueOf(type)).setCallback(SocialUtils.checkUMShareListener(activity, shareListener));
            if (media != null) {
                if (media instanceof UMWeb) {
                    // For SINA a UMWeb is not sent as a web card: only its thumbnail goes as
                    // media, and the link reaches the post only inside the merged text when
                    // share_with_link is "1".
                    if (TextUtils.equals(type, SHARE_MEDIA.SINA.name())) {
                        action.withMedia(media.getThumbImage()).withText(getShareMergeContent(activity, media)).share();
                    } else {
                        action.withMedia((UMWeb) media).withText(media.getTitle()).share();
                    }
                } else if (media instanceof UMMin) {
                    action.withMedia((UMMin) media).withText(media.getTitle()).share();
                } else if (media instanceof UMImage) {
                    action.withMedia((UMImage) media).withText(media.getTitle()).share();
                }
            }
        } else {
            // media may be null on this path; the merged content is then empty and the image is
            // null.
            ShareUtils.shareTo(activity, getShareMergeContent(activity, media), null, getShareImageUriFromMedia(activity, media), type);
        }
    }

    /**
     * 获取平台授权信息
     *
     * @param activity
     * @param type
     * @param authListener
     */
    public static void getPlatformInfo(Activity activity, String type, final AuthListener authListener) {
        // Each failed check returns without calling authListener, so a caller waiting for a
        // callback gets none.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            return;
        }
        if (isUmengShareSupport() == false) {
            return;
        }
        // checkPlatFormInstall shows a toast itself when the platform's app is not installed.
        if (activity == null || type == null || checkPlatFormInstall(activity, type) == false) {
            return;
        }
        // type must be a SHARE_MEDIA constant name, or valueOf throws; each SDK callback is passed
        // on with the platform turned into its name string.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.valueOf(type), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // The listener is optional, so each callback checks it for null before forwarding.
                if (authListener != null) {
                    authListener.onStart(platform.name());
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (authListener != null) {
                    // action is passed through unchanged from the SDK; data holds the SDK's
                    // key-value user info.
                    authListener.onComplete(platform.name(), action, data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (authListener != null) {
                    authListener.onError(platform.name(), action, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (authListener != null) {
                    authListener.onCancel(platform.name(), action);
                }
            }
        });
    }

    /**
     * 处理第三方登录和分享的回调数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the result to UMShareAPI under the same consent and SDK checks as initSocial,
        // so when setup was skipped nothing is forwarded.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            return;
        }
        if (isUmengShareSupport() == false) {
            return;
        }
        if (activity != null) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 释放第三方登录接口
     */
    public static void release(Activity activity) {
        // Guarded the same way as onActivityResult; a null activity is ignored.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            return;
        }
        if (isUmengShareSupport() == false) {
            return;
        }
        if (activity != null) {
            UMShareAPI.get(activity).release();
        }
    }

    /**
     * @return 友盟的分享监听器，必须返回对象
     */
    public static UMShareListener checkUMShareListener(final Context context, final ShareListener shareListener) {
        // With no caller listener, a default one shows a toast on start and on error. The error
        // toast appends t.getMessage() to the error string, so a message "timeout" shows as that
        // string followed by "timeout".
        if (shareListener == null) {
            return new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    ToastUtils.show(context, R.string.social_share_start);
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    ToastUtils.show(context, context.getString(R.string.social_share_error) + t.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                }
            };
        }
        // Wraps the caller's listener and converts each platform enum to its name(), matching the
        // type strings used across this class.
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (shareListener != null) {
                    shareListener.onStart(share_media.name());
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (shareListener != null) {
                    shareListener.onResult(share_media.name());
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (shareListener != null) {
                    shareListener.onError(share_media.name(), throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (shareListener != null) {
                    shareListener.onCancel(share_media.name());
                }
            }
        };
    }

    /**
     * 检查平台是否安装
     */
    public static boolean checkPlatFormInstall(Context context, String type) {
        // Checks installation by package name; QQ and QZONE both need the QQ package. Each failure
        // shows a toast before returning false, and any type not listed here, including an unknown
        // name, returns true.
        if ((TextUtils.equals(type, SHARE_MEDIA.QQ.name()) || TextUtils.equals(type, SHARE_MEDIA.QZONE.name())) && AppUtils.hasInstall(context, "com.tencent.mobileqq") == false) {
            ToastUtils.show(context, R.string.social_qq_not_install);
            return false;
        }
        if ((TextUtils.equals(type, SHARE_MEDIA.WEIXIN.name()) || TextUtils.equals(type, SHARE_MEDIA.WEIXIN_CIRCLE.name())) && AppUtils.hasInstall(context, "com.tencent.mm") == false) {
            ToastUtils.show(context, R.string.social_weixin_not_install);
            return false;
        }
        if (TextUtils.equals(type, SHARE_MEDIA.SINA.name()) && AppUtils.hasInstall(context, "com.sina.weibo") == false) {
            ToastUtils.show(context, R.string.social_weibo_not_install);
            return false;
        }

        if (TextUtils.equals(type, SHARE_MEDIA.FACEBOOK.name()) && AppUtils.hasInstall(context, "com.facebook.katana") == false) {
            ToastUtils.show(context, R.string.social_facebook_not_install);
            return false;
        }
        if (TextUtils.equals(type, SHARE_MEDIA.TWITTER.name()) && AppUtils.hasInstall(context, "com.twitter.android") == false) {
            ToastUtils.show(context, R.string.social_twitter_not_install);
            return false;
        }
        return true;
    }

    /**
     * 检查平台配置是否完整
     */
    public static boolean checkPlatFormAppId(Context context, String type) {
        // Only the app id is checked, not the secret, and unlisted types pass. For example,
        // "WEIXIN" with an empty social_weixin_appid returns false, which sends sharePlatform to
        // the system share.
        if ((TextUtils.equals(type, SHARE_MEDIA.QQ.name()) || TextUtils.equals(type, SHARE_MEDIA.QZONE.name())) && TextUtils.isEmpty(ConfigUtils.getConfig(context, "social_qq_appid"))) {
            return false;
        }
        if ((TextUtils.equals(type, SHARE_MEDIA.WEIXIN.name()) || TextUtils.equals(type, SHARE_MEDIA.WEIXIN_CIRCLE.name())) && TextUtils.isEmpty(ConfigUtils.getConfig(context, "social_weixin_appid"))) {
            return false;
        }
        if (TextUtils.equals(type, SHARE_MEDIA.SINA.name()) && TextUtils.isEmpty(ConfigUtils.getConfig(context, "social_sina_appid"))) {
            return false;
        }
        if (TextUtils.equals(type, SHARE_MEDIA.FACEBOOK.name()) && TextUtils.isEmpty(ConfigUtils.getConfig(context, "social_facebook_appid"))) {
            return false;
        }
        if (TextUtils.equals(type, SHARE_MEDIA.TWITTER.name()) && TextUtils.isEmpty(ConfigUtils.getConfig(context, "social_twitter_appid"))) {
            return false;
        }
        return true;
    }

    /**
     * @return 获取默认的分享列表
     */
    public static SHARE_MEDIA[] getShareMediaDisplayList(Context context, int imageSize) {
        // The insertion order here is the order of the board icons; imageSize matters only as
        // being greater than zero or not.
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
        platforms.add(SHARE_MEDIA.QQ);
        platforms.add(SHARE_MEDIA.QZONE);
        platforms.add(SHARE_MEDIA.WEIXIN);
        if (imageSize > 0) {
            platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            platforms.add(SHARE_MEDIA.SINA);
        }
        return platforms.toArray(new SHARE_MEDIA[platforms.size()]);
    }

    /**
     * Builds "#topic# ", then "title \n", then "description \n", skipping empty parts, and appends
     * the url for UMWeb or UMMin when share_with_link (default "1") is "1". For example, topic
     * "news", title "A", no description and the link on give "#news# A \n" followed by the url. A
     * null media gives an empty string.
     */
    private static String getShareMergeContent(Context context, BaseMediaObject media) {
        Spanny spanny = new Spanny();
        if (media != null) {
            String topic = PreferencesUtils.get(context, "share_topic", "");
            if (!TextUtils.isEmpty(topic)) {
                spanny.append("#" + topic + "# ");
            }
            if (!TextUtils.isEmpty(media.getTitle())) {
                spanny.append(media.getTitle() + " \n");
            }
            if (!TextUtils.isEmpty(media.getDescription())) {
                spanny.append(media.getDescription() + " \n");
            }
            if (media instanceof UMWeb && TextUtils.equals(PreferencesUtils.get(context, "share_with_link", "1"), "1")) {
                spanny.append(media.toUrl());
            }
            if (media instanceof UMMin && TextUtils.equals(PreferencesUtils.get(context, "share_with_link", "1"), "1")) {
                spanny.append(media.toUrl());
            }
        }
        return spanny.toString();
    }

    /**
     * 从分享数据中获取分享图片
     *
     * @param context
     * @param media
     * @return 图片的本地路径或网络地址，没有图片时为 null
     */
    private static String getShareImageUriFromMedia(Context context, BaseMediaObject media) {
        // Takes the thumbnail of a UMWeb or UMMin, or the media itself if it is a UMImage; any
        // other type yields no image.
        UMImage image = null;
        if (media instanceof UMWeb && ((UMWeb) media).getThumbImage() != null) {
            image = ((UMWeb) media).getThumbImage();
        } else if (media instanceof UMMin && ((UMMin) media).getThumbImage() != null) {
            image = ((UMMin) media).getThumbImage();
        } else if (media instanceof UMImage) {
            image = (UMImage) media;
        }
        // The order is: a bitmap is saved as a timestamp-named png in the cache file directory and
        // that path is returned; otherwise an existing local file gives its path; otherwise a
        // network URL is returned as is; otherwise null.
        if (image != null && image.asBitmap() != null) {
            return ImageUtils.saveToFile(image.asBitmap(), new File(CacheUtils.getCacheFileDir(context) + File.separator + System.currentTimeMillis() + ".png").getAbsolutePath());
        } else if (image != null && image.asFileImage() != null && image.asFileImage().exists()) {
            return image.asFileImage().getAbsolutePath();
        } else if (image != null && image.asUrlImage() != null && URLUtil.isNetworkUrl(image.asUrlImage())) {
            return image.asUrlImage();
        }
        return null;
    }


    /**
     * @return 获取app分享地址
     */
    public static String getShareAppUrl(Context context) {
        // The URL is the share_url preference (with a built-in default), then "/" and the MD5 of
        // the current milliseconds, then "?d=share", with a pkgname parameter added; the hash
        // makes each call's path differ.
        EasyHttpUrl easyHttpUrl = EasyHttp.url(context, PreferencesUtils.get(context, "share_url", "http://share.example") + "/" + MD5Utils.md5(System.currentTimeMillis() + "") + "?d=share").param("pkgname", context.getPackageName());
        // The uid parameter is added only when a current user exists, so anonymous shares carry
        // just pkgname.
        if (UserBaseUtils.getCurUser(context, false) != null) {
            easyHttpUrl.param("uid", UserBaseUtils.getCurUser(context, false).getUserId());
        }
        return easyHttpUrl.toString();
    }

    /**
     * @return 获取app分享标题
     */
    public static String getShareTitle(Context context) {
        // Read from app config; may be empty if the key is not set.
        return ConfigUtils.getConfig(context, "social_share_title");
    }

    /**
     * @return 获取app分享描述
     */
    public static String getShareDescription(Context context) {
        // Read from app config the same way as the title.
        return ConfigUtils.getConfig(context, "social_share_description");
    }

    //分享侦听器
    public interface ShareListener {
        /**
         * type is the SHARE_MEDIA constant name of the platform, as produced by
         * checkUMShareListener.
         */
        void onStart(String type);

        void onResult(String type);

        void onCancel(String type);

        void onError(String type, Throwable t);
    }

    //授权侦听器
    public interface AuthListener {
        /**
         * These constants are for comparing against the action value, which getPlatformInfo passes
         * through unchanged from the SDK callbacks.
         */
        int ACTION_AUTHORIZE = 0;
        int ACTION_DELETE = 1;
        int ACTION_GET_PROFILE = 2;

        void onStart(String type);

        void onComplete(String type, int action, Map<String, String> data);

        void onError(String type, int action, Throwable t);

        void onCancel(String type, int action);
    }
}
