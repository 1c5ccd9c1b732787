package cn.drabevex.easyandroid.util.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.file.CacheUtils;

/**
 * Checks that an image loaded into a plain ImageView is released when the screen that owns the
 * request is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class GlideUtilsTest {

    @Test
    public void aViewFilledByHandLetsGoOfTheImageWhenTheScreenClearsIt() throws Exception {
        ActivityController<EasyActivity> controller = Robolectric.buildActivity(EasyActivity.class).setup();
        // The screen as a context, as ViewFindUtils passes it: the request lives as long as the screen.
        Context screen = controller.get();
        // The image is written into the cache image dir, so the load reads a real file path.
        String path = ImageUtils.saveToFile(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new File(CacheUtils.getCacheImgDir(screen), "g.png").getPath());
        ImageView imageView = new ImageView(screen);
        GlideUtils.with(screen).load(path).intoTarget(imageView);
        // Glide decodes on its own threads and hands the image over on the main looper.
        for (long end = System.currentTimeMillis() + 10000; imageView.getDrawable() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertNotNull(imageView.getDrawable());
        // The screen's end clears its requests, and Glide takes the image back for reuse.
        controller.pause().stop().destroy();
        assertNull(imageView.getDrawable());
    }
}
