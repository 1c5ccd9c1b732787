package cn.drabevex.easyandroid.util.share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.google.common.io.ByteStreams;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.http.utils.FileDownloadUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The system's own sharing, saving to the gallery, and opening the social apps.
 */
public class ShareUtils {

    /**
     * Shares text and link, plus the image when imagePath is a local file (through the
     * "<package>.fileprovider" FileProvider). platform is a SHARE_MEDIA name: when its app is
     * installed the share goes straight to it, otherwise (or with null) the system chooser opens.
     */
    public static void shareTo(Context context, String urlOrText, String text, String imagePath, String platform) {
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {content.append(text);}
        if (!TextUtils.isEmpty(urlOrText)) {content.append(content.length() > 0 ? "\n" : "").append(urlOrText);}
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, content.toString());
        File image = TextUtils.isEmpty(imagePath) ? null : new File(imagePath);
        // A missing file or a folder sends text only.
        if (image != null && image.isFile()) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // paths. The read grant lets the receiving app open the Uri.
            intent.setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        String pkg = getPlatformPackage(platform);
        // Targeting an app that is not installed would make startActivity throw, hence the install
        // check.
        if (pkg != null && AppUtils.hasInstall(context, pkg)) {
            intent.setPackage(pkg);
        } else {
            // With a null title the chooser shows the system's default title.
            intent = Intent.createChooser(intent, null);
        }
        start(context, intent);
    }

    private static String getPlatformPackage(String platform) {
        // QZONE and WEIXIN_CIRCLE only pick the app; the target inside it is chosen there.
        if ("QQ".equals(platform) || "QZONE".equals(platform)) {return "com.tencent.mobileqq";}
        if ("WEIXIN".equals(platform) || "WEIXIN_CIRCLE".equals(platform)) {return "com.tencent.mm";}
        if ("SINA".equals(platform)) {return "com.sina.weibo";}
        if ("FACEBOOK".equals(platform)) {return "com.facebook.katana";}
        if ("TWITTER".equals(platform)) {return "com.twitter.android";}
        return null;
    }

    public static void saveImageToPictures(Context context, String imagePath) {
        saveImageToPictures(context, Collections.singletonList(imagePath));
    }

    /**
     * Copies each image (a local path, or a network URL that is downloaded first) into the
     * gallery's Pictures folder off the main thread, then toasts whether all were saved.
     */
    public static void saveImageToPictures(Context context, final List<String> imagePaths) {
        // The application context keeps the background work from holding the activity.
        final Context appContext = context.getApplicationContext();
        Observable.fromCallable(() -> {
            int saved = 0;
            for (String path : imagePaths) {
                // Downloads run on the io thread too. An exception in any step ends in the fail
                // toast, even when earlier images were saved.
                File file = URLUtil.isNetworkUrl(path)
                        ? FileDownloadUtils.saveFile(appContext, path, CacheUtils.getCacheImgHideDir(appContext), FileUtils.getFileName(path))
                        : new File(path);
                if (insertImage(appContext, file)) {saved++;}
            }
            // An empty list counts as success, since 0 equals 0.
            return saved == imagePaths.size();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ok -> ToastUtils.show(appContext, ok ? R.string.tips_save_image_success : R.string.tips_save_image_fail),
                e -> ToastUtils.show(appContext, R.string.tips_save_image_fail));
    }

    private static boolean insertImage(Context context, File file) throws Exception {
        if (!file.isFile()) {return false;}
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // An unknown extension is saved as image/jpeg.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType == null ? "image/jpeg" : mimeType);
        // From Android 10 the folder is given relative to the volume. Earlier releases take an
        // absolute path in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            values.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getName()).getAbsolutePath());
        }
        // A null Uri from insert means nothing was saved.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {return false;}
        // A copy failure throws, so the whole batch reports failure.
        try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            ByteStreams.copy(in, out);
        }
        return true;
    }

    /**
     * Opens WeChat; false when it is not installed.
     */
    public static boolean openWeixin(Context context, String weixinName) {
        return openApp(context, "com.tencent.mm", null);
    }

    /**
     * Opens the Weibo profile of uid, or just Weibo when uid is empty; false when not installed.
     */
    public static boolean openWeiboProfileInfo(Context context, String uid) {
        return openApp(context, "com.sina.weibo", TextUtils.isEmpty(uid) ? null : "sinaweibo://userinfo?uid=" + uid);
    }

    /**
     * Opens the card of QQ group number, or just QQ when it is empty; false when not installed.
     */
    public static boolean openQQGroupCard(Context context, String groupNumber) {
        return openApp(context, "com.tencent.mobileqq", TextUtils.isEmpty(groupNumber) ? null : "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + groupNumber + "&card_type=group&source=qrcode");
    }

    private static boolean openApp(Context context, String pkg, String uri) {
        if (!AppUtils.hasInstall(context, pkg)) {return false;}
        // Null when the app has no launchable activity.
        Intent intent = uri == null ? PackageManagerUtils.getLaunchIntentForPackage(context, pkg) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
        if (intent == null) {return false;}
        start(context, intent);
        return true;
    }

    private static void start(Context context, Intent intent) {
        // Starting from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An ActivityNotFoundException, such as for a deep link nobody handles, reaches the
        // caller.
        context.startActivity(intent);
    }
}
