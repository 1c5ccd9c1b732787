/*
 * Tests the full-screen image pager. It opens from a JSON list and a start index, or from a single
 * image path, and closes at once when there is nothing to show. It wraps the start index around
 * the list, pages in a loop, closes with a fade on tap, and saves every image into MediaStore
 * Pictures. The helpers write tiny fake images to a temporary folder and open the screen with the
 * main looper drained. One helper finds the page resting at left 0 and reads which model Glide was
 * given; another fakes a left swipe with raw touch events.
 */
package cn.drabevex.easyandroid.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.banner.EasyBannerLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each file holds five bytes: 0x89, P, N, G and then its own index, so a saved copy can be
     * matched to its source by byte 4.
     */
    private ArrayList<String> images(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = folder.newFile("image" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private ImageDetailListActivity open(String listJson, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailListActivity.class);
        // A null list leaves out both extras, which is the no-data case.
        if (listJson != null) {
            intent.putExtra("list", listJson).putExtra("index", index);
        }
        ImageDetailListActivity activity = Robolectric.buildActivity(ImageDetailListActivity.class, intent).setup().get();
        // Drains posted work so the banner has laid out its pages before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The image the page in view asked Glide for. */
    private String shownImage(RecyclerView pages) {
        View page = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page in view is the child whose left edge is 0; if no child sits there, page
            // stays null and the lookup below throws.
            if (pages.getChildAt(i).getLeft() == 0) {
                page = pages.getChildAt(i);
            }
        }
        // Glide keeps its request on the view under this tag. Its text holds "model=" followed by
        // the path and then ", ", so "…model=/tmp/image1.png, …" yields "/tmp/image1.png".
        Object request = page.findViewById(R.id.image_detail_list_item_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        String text = String.valueOf(request);
        return text.substring(text.indexOf("model=") + 6, text.indexOf(", ", text.indexOf("model=")));
    }

    private void swipeLeft(RecyclerView pages) {
        long t = SystemClock.uptimeMillis();
        int y = pages.getHeight() / 2;
        // Down at x 250, five moves 40 px apart reaching x 50 at 10 ms steps, then up at 50: a 200
        // px leftward drag within 60 ms.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        for (int i = 1; i <= 5; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 250 - i * 40, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y, 0));
        // Two seconds of looper time let the snapping scroll settle before the shown page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void closesWhenThereIsNothingToShowAndShowsASingleImage() throws Exception {
        // A missing list and an empty list both finish during setup.
        assertTrue(open(null, 0).isFinishing());
        assertTrue(open("[]", 0).isFinishing());
        String single = images(1).get(0);
        // The single "image" extra alone, with no list, shows one image.
        ImageDetailListActivity activity = Robolectric.buildActivity(ImageDetailListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageDetailListActivity.class).putExtra("image", single)).setup().get();
        assertEquals(single, shownImage(((EasyBannerLayout) activity.findViewById(R.id.image_detail_list_image_banner)).getEasyBannerView()));
    }

    @Test
    public void opensAtTheWrappedIndexPagesOnAndClosesOnTap() throws Exception {
        ArrayList<String> paths = images(3);
        ImageDetailListActivity activity = open(GsonUtils.toJson(paths), 4);
        assertFalse(activity.isFinishing());
        RecyclerView pages = ((EasyBannerLayout) activity.findViewById(R.id.image_detail_list_image_banner)).getEasyBannerView();
        // Index 4 of 3 images opens the second one; paging on goes to the third and then loops.
        assertEquals(paths.get(1), shownImage(pages));
        // Each swipe advances exactly one page.
        swipeLeft(pages);
        assertEquals(paths.get(2), shownImage(pages));
        swipeLeft(pages);
        assertEquals(paths.get(0), shownImage(pages));

        // A tap on a page closes the screen, and the exit transition is the fade-out animation.
        pages.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.easy_fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void downloadSavesEveryImageToPictures() throws Exception {
        ArrayList<String> paths = images(2);
        ImageDetailListActivity activity = open(GsonUtils.toJson(paths), 1);
        ByteArrayOutputStream[] copies = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        for (int i = 0; i < 2; i++) {
            // Streams are registered on ids 1 and 2, the ids the two inserts are expected to get,
            // so the written bytes of each image can be captured.
            shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), copies[i]);
        }
        // The save runs off the main thread, so the loop below waits up to about 5 s (500 rounds
        // of 10 ms) for the result toast.
        activity.findViewById(R.id.image_detail_list_download).performClick();
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.tips_save_image_success), ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(2, inserts.size());
        for (int i = 0; i < 2; i++) {
            ContentValues values = inserts.get(i).getContentValues();
            // Each insert keeps the source file name and targets the Pictures directory.
            assertEquals("image" + i + ".png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
            // Byte 4 of each copy equals its index, which shows that image i was written to insert
            // i.
            assertEquals(i, copies[i].toByteArray()[4]);
        }
    }
}
