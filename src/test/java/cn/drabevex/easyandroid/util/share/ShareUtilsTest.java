/*
 * Covers the two paths of SocialUtils.shareDisplayList. Before the policy is accepted, it starts a
 * system chooser around an ACTION_SEND intent that carries the text and a FileProvider URI for the
 * image. With policy_agreement_allow set to 1, it opens the share board held in ShareAction's
 * static opened field instead. That board's save-image button inserts a MediaStore row and copies
 * the image file into it. Each test builds its own EasyActivity.
 */
package cn.drabevex.easyandroid.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;


import com.umeng.socialize.ShareAction;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.image.ImageUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    /**
     * Used for preferences, the image cache directory and the content resolver checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shareBeforePolicyOpensTheSystemChooserWithTextAndThumb() throws Exception {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        Bitmap thumb = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // The image argument is a Bitmap here and a file path in the next test.
        SocialUtils.shareDisplayList(activity, "标题", "描述", "https://a.example/s", thumb, null, null, null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("标题描述\nhttps://a.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        // The thumb, saved into the image cache, goes through the app's FileProvider.
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package cn.drabevex.led plus .fileprovider. The last assertion ties
        // the URI's file name to a real file in CacheUtils.getCacheImgDir.
        assertEquals("cn.drabevex.led.fileprovider", image.getAuthority());
        assertTrue(image.getPath().startsWith("/cache/img/"));
        assertTrue(new File(CacheUtils.getCacheImgDir(context), image.getLastPathSegment()).isFile());
    }

    @Test
    public void saveImageOnTheShareBoardCopiesItIntoPictures() throws Exception {
        PreferencesUtils.set(context, "policy_agreement_allow", 1);
        // Saves a 4x4 PNG into the image cache so the share call gets the path of an existing
        // file.
        String path = ImageUtils.saveToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new File(CacheUtils.getCacheImgDir(context), "s.png").getPath());
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        SocialUtils.shareDisplayList(activity, "标题", "描述", "https://a.example/s", path, null, null, null);
        // The stand-in keeps the opened board and its listener package-private.
        ShareAction board = ReflectionHelpers.getStaticField(ShareAction.class, "opened");
        // A bare SnsPlatform whose keyword alone selects the save action. The click goes straight
        // to the board's listener with a null second argument.
        SnsPlatform saveButton = new SnsPlatform();
        saveButton.mKeyword = "social_save_image";
        // The gallery row the copy goes into is the first one inserted.
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // The stream is registered before the click so the bytes written to the new gallery row
        // are captured in copy.
        shadowOf(context.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), copy);
        ReflectionHelpers.<ShareBoardlistener>getField(board, "boardListener").onclick(saveButton, null);

        // The copy finishes after the click returns. The loop idles the looper up to 250 times, 20
        // ms apart (about 5 s), and stops once any toast has been shown.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(context.getString(R.string.tips_save_image_success), ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        // Exactly one insert goes into the external images table, with the file's name, PNG type
        // and the Pictures relative path. A captured byte count equal to the source file's length
        // shows the whole file was written.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("s.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals(new File(path).length(), copy.size());
    }
}
