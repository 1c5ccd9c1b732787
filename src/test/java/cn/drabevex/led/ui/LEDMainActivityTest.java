/*
 * Exercises the LED main screen end to end: sending text, toggling the controls and the settings
 * drawer, locking, and choosing direction, speed, size, colour and font. It then checks both the
 * pixels the ScrollTextView draws and the config LEDUitls stores. The BitmapSurface shadow
 * replaces the SurfaceView holder, so the display's draw thread renders into a bitmap one frame at
 * a time, each time the test calls next(). The helpers bounds, longestRun, step and shownReversed
 * read those frames. start() and stop() set up and undo the IO scheduler override and the surface,
 * and a test can call them again to restart the screen.
 */
package cn.drabevex.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.led.R;
import cn.drabevex.led.entitiy.LEDConfig;
import cn.drabevex.led.room.LedDao;
import cn.drabevex.led.room.DBHelper;
import cn.drabevex.led.util.LEDUitls;
import cn.drabevex.led.view.ScrollTextView;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LEDMainActivityTest.BitmapSurface.class)
public class LEDMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<LEDMainActivity> controller;
    private LEDMainActivity activity;
    private ScrollTextView display;
    private BitmapSurface.Frames frames;

    /**
     * Robolectric's surface gives no canvas; this one gives the display's draw thread a bitmap, a
     * frame each time the test asks. The thread waits in lockCanvas inside the view's synchronized
     * draw, so LED-style changes (synchronized too) are made while no surface is open.
     */
    @Implements(SurfaceView.class)
    public static class BitmapSurface extends ShadowSurfaceView {
        @RealObject
        private SurfaceView real;
        /**
         * One holder per shadowed SurfaceView, returned by every getHolder call, so the callbacks
         * the view registers are the ones open() fires.
         */
        private final Frames holder = new Frames();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        public class Frames extends FakeSurfaceHolder {
            /**
             * Frame permits: lockCanvas blocks until next() releases one, so the draw thread draws
             * one frame per next() call.
             */
            private final Semaphore due = new Semaphore(0);
            /**
             * Holds copies of posted frames; a copy stays unchanged while the draw thread paints
             * the next frame into the shared bitmap.
             */
            private final BlockingQueue<Bitmap> posted = new LinkedBlockingQueue<>();
            /**
             * Created on the first lock at the view's size, then reused for every later frame.
             */
            private Bitmap bitmap;
            /**
             * True between a surfaceCreated sent by open(true) and the next open(false).
             */
            private boolean opened;

            @Override
            public Canvas lockCanvas() {
                try {
                    // Blocks the draw thread until the test asks for a frame; if the thread is
                    // interrupted while waiting, it gets no canvas.
                    due.acquire();
                } catch (InterruptedException e) {
                    return null;
                }
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(real.getWidth(), real.getHeight(), Bitmap.Config.ARGB_8888);
                }
                return new Canvas(bitmap);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // Queues a snapshot, not the live bitmap, because the same bitmap is drawn over
                // again for the next frame.
                posted.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }

            /** Lets one frame be drawn, and waits until the draw thread waits for the next. */
            Bitmap next() throws InterruptedException {
                // Releases one permit, waits at most 5 s for the frame, then sleeps up to about
                // 5000 times 1 ms until the draw thread blocks in acquire again; view changes made
                // after next() returns therefore land before the following frame, and a null
                // result means no frame came in time.
                due.release();
                Bitmap frame = posted.poll(5, TimeUnit.SECONDS);
                for (int i = 0; i < 5000 && !due.hasQueuedThreads(); i++) {
                    Thread.sleep(1);
                }
                return frame;
            }

            /** The system creating or destroying the surface. */
            void open(boolean open) {
                // Opening always notifies the callbacks, while closing notifies them only if the
                // surface was opened, so stop() after a test that never opened it sends no
                // surfaceDestroyed.
                if (open || opened) {
                    for (SurfaceHolder.Callback callback : getCallbacks()) {
                        if (open) {
                            callback.surfaceCreated(this);
                        } else {
                            callback.surfaceDestroyed(this);
                        }
                    }
                }
                opened = open;
            }
        }
    }

    @Before
    public void start() {
        // A debug build: a release build closes on the signature check, which no key passes.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The display measures its text on the calling thread, so a frame follows the last choice.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // setup() runs create, start and resume, so the screen is live when the test begins.
        controller = Robolectric.buildActivity(LEDMainActivity.class).setup();
        activity = controller.get();
        display = activity.findViewById(R.id.scrollTextVIew);
        // Takes the holder from the display's own shadow, so the frames are the ones the display
        // draws.
        frames = ((BitmapSurface) Shadow.extract(display)).holder;
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
        // Sends surfaceDestroyed when the test opened the surface, so the display sees its surface
        // go away before the next screen is built.
        frames.open(false);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Advances the main looper 400 ms after each click, so posted and short delayed work has
        // run before the test asserts.
        idle(400);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edit_text)).setText(text);
        click(R.id.btn_send);
    }

    private void assertVisibility(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    private void assertChecked(int... ids) {
        for (int id : ids) {
            assertTrue(((RadioButton) activity.findViewById(id)).isChecked());
        }
    }

    /** {left, right, top, bottom} of what differs from the background (the top-left pixel). */
    private static int[] bounds(Bitmap frame) {
        int w = frame.getWidth();
        int[] px = new int[w * frame.getHeight()];
        frame.getPixels(px, 0, w, 0, 0, w, frame.getHeight());
        // Starts from an empty box: left at the width, right at -1, top at the pixel count, bottom
        // at -1. If no pixel differs, b[1] stays below 0.
        int[] b = {w, -1, px.length, -1};
        for (int i = 0; i < px.length; i++) {
            if (px[i] != px[0]) {
                // Pixels are scanned row by row, so the last differing pixel sets the bottom row;
                // for example, with a width of 100, index 250 is x 50, y 2.
                b = new int[]{Math.min(b[0], i % w), Math.max(b[1], i % w), Math.min(b[2], i / w), i / w};
            }
        }
        return b;
    }

    /**
     * Counts only within a row, restarting at every pixel of another colour and at the start of
     * each row.
     */
    private static int longestRun(Bitmap frame, int color) {
        int longest = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0, run = 0; x < frame.getWidth(); x++) {
                run = frame.getPixel(x, y) == color ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
        }
        return longest;
    }

    /** The second frame: the draw thread places the text before it waits for a frame. */
    private Bitmap settled() throws InterruptedException {
        // The first frame is discarded because the text is placed only on the way into it.
        frames.next();
        return frames.next();
    }

    /** How far an edge of the text moved back from one frame to the next. */
    private int step(int skip, int edge) throws InterruptedException {
        for (int i = 0; i < skip; i++) {
            frames.next();
        }
        // Java evaluates the left operand first, so this is the earlier frame's edge minus the
        // later one's: text moving left gives a positive step and text moving right a negative
        // one. Edge 0 is the left edge and 1 the right.
        return bounds(frames.next())[edge] - bounds(frames.next())[edge];
    }

    /** Whether the display, once its text "W." stands wholly in view, shows it as ".W": the ink leans right. */
    private boolean shownReversed() throws InterruptedException {
        Bitmap frame = settled();
        int[] b = bounds(frame);
        // Draws up to 200 more frames until ink is found at least 40 px from both sides, so the
        // text stands wholly in view.
        for (int i = 0; i < 200 && (b[1] < 0 || b[0] < 40 || b[1] > frame.getWidth() - 40); i++) {
            b = bounds(frame = frames.next());
        }
        long sum = 0, n = 0;
        for (int y = b[2]; y <= b[3]; y++) {
            for (int x = b[0]; x <= b[1]; x++) {
                if (frame.getPixel(x, y) != frame.getPixel(0, 0)) {
                    sum += x;
                    n++;
                }
            }
        }
        // Compares the ink's mean x with the box centre using integers; for a box from 100 to 200
        // the centre is 150, and more ink right of it means the heavy W stands on the right, as in
        // ".W".
        return n > 0 && sum > n * (b[0] + b[1]) / 2;
    }

    @Test
    public void sentTextIsShownAndAnEmptyFieldKeepsIt() {
        // Before any send, the display shows the edit field's hint text.
        assertEquals(context.getString(R.string.hint_edit_led_text), display.getText());
        send("LED");
        assertEquals("LED", display.getText());
        send("");
        assertEquals("LED", display.getText());
    }

    @Test
    public void tapTogglesTheControlsAndClosesTheDrawer() {
        int[] controls = {R.id.layout_edit, R.id.btn_lock, R.id.btn_list};
        click(R.id.layout_control);
        assertVisibility(View.GONE, controls);
        click(R.id.layout_control);
        assertVisibility(View.VISIBLE, controls);
        // The drawer closes by a tap on the display, by its close button and by the back key.
        for (int close : new int[]{R.id.layout_control, R.id.btn_setting_close, 0}) {
            click(R.id.btn_setting);
            assertVisibility(View.VISIBLE, R.id.layout_left);
            assertVisibility(View.GONE, controls);
            // A 0 in the array stands for the back key rather than a view to click.
            if (close != 0) {
                click(close);
            } else {
                assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                idle(400);
            }
            assertVisibility(View.GONE, R.id.layout_left);
            assertVisibility(View.VISIBLE, controls);
        }
    }

    @Test
    public void lockHidesTheControlsThenItsOwnButton() {
        ImageView lock = activity.findViewById(R.id.btn_lock);
        click(R.id.btn_lock);
        assertVisibility(View.GONE, R.id.layout_edit, R.id.btn_list);
        assertEquals(R.drawable.ic_locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
        // Counting the 400 ms idle inside click, the lock button is still visible 2.4 s after
        // locking and hidden by 3.8 s.
        idle(2000);
        assertVisibility(View.VISIBLE, R.id.btn_lock);
        idle(1400);
        assertVisibility(View.GONE, R.id.btn_lock);
        // While locked a tap brings back only the lock button.
        click(R.id.layout_control);
        assertVisibility(View.VISIBLE, R.id.btn_lock);
        assertVisibility(View.GONE, R.id.layout_edit, R.id.btn_list);
        click(R.id.btn_lock);
        assertVisibility(View.VISIBLE, R.id.layout_edit, R.id.btn_list);
        assertEquals(R.drawable.ic_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        // Unlocked within the 3 s, the lock button stays.
        click(R.id.btn_lock);
        click(R.id.btn_lock);
        // 4 s is past the hide delay, so a hide set off by the first lock must not apply once the
        // screen has been unlocked.
        idle(4000);
        assertVisibility(View.VISIBLE, R.id.btn_lock);
    }

    @Test
    public void directionAndSpeedMoveTheText() throws Exception {
        send("OXO");
        click(R.id.radio_speed_fast);
        frames.open(true);
        // Fast speed moves the text 15 px per frame; four frames are skipped first so the text has
        // been placed and is moving.
        assertEquals(15, step(4, 0));
        click(R.id.radio_scroll_right);
        // Scrolling right moves the right edge 15 px per frame to the right, which step reports as
        // -15.
        assertEquals(-15, step(3, 1));
        click(R.id.radio_speed_slow);
        // Slow speed moves 5 px per frame and is stored as speed 1.
        assertEquals(-5, step(1, 1));
        assertEquals(1, LEDUitls.getLEDConfig(context).getSpeed());
        // Stopped, a text stands centred, and one wider than the view overhangs both sides.
        click(R.id.radio_scroll_middle);
        int[] b = bounds(settled());
        // Centred means the left margin and the right margin (width - 1 - right edge) differ by at
        // most 2 px.
        assertTrue(Math.abs(b[0] - (display.getWidth() - 1 - b[1])) <= 2);
        send("OXOXOXOXOXOXO");
        b = bounds(settled());
        // The 13-letter text is wider than the view, so its ink reaches within 30 px of both
        // sides.
        assertTrue(b[0] < 30 && b[1] > display.getWidth() - 30);
        // Stopping in the middle is stored as direction 0.
        assertEquals(0, LEDUitls.getLEDConfig(context).getDirection());
    }

    @Test
    public void rightShowsTheTextReversedAlsoAfterARestart() throws Exception {
        // Size 24 keeps "W." small enough that shownReversed can find it wholly in view.
        click(R.id.radio_text_size_24);
        click(R.id.radio_speed_fast);
        click(R.id.radio_scroll_right);
        send("W.");
        assertEquals("W.", LEDUitls.getLEDConfig(context).getText());
        frames.open(true);
        assertTrue(shownReversed());
        // Right chosen again after stop, and the screen started anew, still show it reversed.
        click(R.id.radio_scroll_middle);
        click(R.id.radio_scroll_right);
        assertTrue(shownReversed());
        // Runs the teardown by hand, ends this screen and builds a new one from the same stored
        // config, which must still draw the text reversed.
        stop();
        controller.pause().stop().destroy();
        start();
        frames.open(true);
        assertTrue(shownReversed());
    }

    @Test
    public void sizeColoursAndFontAreShownAndStored() throws Exception {
        // The app's config lets the screen paint the navigation bar.
        PreferencesUtils.set(context, "navigation_bar_color_enable", "1");
        send("LED");
        click(R.id.radio_scroll_middle);
        click(R.id.radio_text_size_24);
        frames.open(true);
        int[] small = bounds(settled());
        click(R.id.radio_text_size_72);
        int[] big = bounds(settled());
        // Ink height should scale with text size, 72 / 24 = 3, so a ratio between 2.5 and 3.5 is
        // accepted.
        float ratio = (big[3] - big[2]) / (float) (small[3] - small[2]);
        assertTrue(ratio > 2.5f && ratio < 3.5f);
        click(R.id.radio_text_color_red);
        click(R.id.radio_background_color_blue);
        Bitmap frame = settled();
        int blue = context.getColor(R.color.btn_small_blue);
        // The top-left pixel is background, and the navigation bar takes the same blue because of
        // the flag set above.
        assertEquals(blue, frame.getPixel(0, 0));
        assertEquals(blue, activity.getWindow().getNavigationBarColor());
        // A run of more than 30 px of red shows the text is drawn in the chosen colour.
        assertTrue(longestRun(frame, context.getColor(R.color.btn_small_red)) > 30);
        click(R.id.radio_text_style_zcool_happy);
        // Changing the font alone must change the drawn frame.
        assertFalse(frame.sameAs(settled()));
        LEDConfig c = LEDUitls.getLEDConfig(context);
        assertEquals("LED 72 btn_small_red btn_small_blue zcool_happy.ttf",
                c.getText() + " " + c.getTextSize() + " " + c.getColor() + " " + c.getBackground() + " " + c.getFontType());
    }

    @Test
    public void aDisplayWithoutLayoutTextOrMadeInCodeTakesItsSettings() throws Exception {
        // A layout that gives no text leaves it empty, also reversed for right mode.
        ScrollTextView bare = new ScrollTextView(activity, Robolectric.buildAttributeSet().build());
        bare.setDirection(2);
        assertEquals("", bare.getText());
        // One made in code takes its settings and draws them.
        ScrollTextView made = new ScrollTextView(activity);
        // Passes a colour resource id, not a colour value; the red check below shows the view
        // resolves it.
        made.setTextColor(R.color.btn_small_red);
        made.setText("LED");
        made.setDirection(0);
        ((ViewGroup) display.getParent()).addView(made, 400, 100);
        idle(100);
        // Switches frames to the new view's holder, so stop() closes this surface rather than the
        // display's.
        frames = ((BitmapSurface) Shadow.extract(made)).holder;
        frames.open(true);
        assertTrue(longestRun(settled(), context.getColor(R.color.btn_small_red)) > 0);
    }

    @Test
    public void storedChoicesComeBackOnResume() throws Exception {
        LEDConfig stored = new LEDConfig(context);
        stored.setText("LED");
        stored.setDirection(2);
        stored.setSpeed(1);
        stored.setTextSize(72);
        stored.setColor("btn_small_green");
        stored.setBackground("btn_small_white");
        stored.setFontType("led.ttf");
        LEDUitls.setLEDConfig(context, stored);
        // Pausing and resuming makes the screen reload the stored config into its radio buttons
        // and the display.
        controller.pause().resume();
        assertChecked(R.id.radio_scroll_right, R.id.radio_speed_slow, R.id.radio_text_size_72,
                R.id.radio_text_color_green, R.id.radio_background_color_white, R.id.radio_text_style_led);
        frames.open(true);
        // Slow right scroll gives 5 px per frame after three frames are skipped.
        assertEquals(-5, step(3, 1));
        Bitmap frame = frames.next();
        assertEquals(context.getColor(R.color.btn_small_white), frame.getPixel(0, 0));
        // The LED style draws the text as dots (radius 6 at size 72), not as strokes.
        int run = longestRun(frame, context.getColor(R.color.btn_small_green));
        // Dots of radius 6 are at most 13 px across (2 × 6 + 1), so no row may hold a longer green
        // run.
        assertTrue(run > 0 && run <= 13);
    }

    @Test
    public void listRowIsShownOnReturnAndSaveAfterSendAddsANewRow() {
        LedDao dao = DBHelper.getAppDatabase(context).getLedDao();
        // Clears the shared database so the list holds only the row inserted next.
        dao.deleteAlls();
        LEDConfig row = new LEDConfig(context);
        row.setText("ROW");
        row.setBackground("btn_small_red");
        dao.insert(row);
        click(R.id.btn_list);
        // The list button starts LEDListActivity, and its intent is used to build that screen by
        // hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LEDListActivity.class.getName(), intent.getComponent().getClassName());
        LEDListActivity list = Robolectric.buildActivity(LEDListActivity.class, intent).setup().get();
        // Tapping the only row picks it and closes the list.
        LEDListActivityTest.list(list).getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        // Resuming loads the picked row into the display and the radio buttons.
        controller.pause().resume();
        assertEquals("ROW", display.getText());
        assertChecked(R.id.radio_background_color_red);

        // Saving the loaded row with another colour and a sent text adds a row and leaves the
        // loaded one as it was.
        click(R.id.radio_text_color_green);
        send("SALE");
        click(R.id.btn_save);
        assertEquals(context.getString(R.string.text_save_success), ShadowToast.getTextOfLatestToast());
        List<LEDConfig> rows = dao.getAlls();
        assertEquals(2, rows.size());
        // The loaded row keeps a new LEDConfig's default colour, btn_small_white, so saving did
        // not change it.
        assertEquals("btn_small_white", rows.get(0).getColor());
        LEDConfig saved = rows.get(1);
        assertEquals("SALE btn_small_red btn_small_green", saved.getText() + " " + saved.getBackground() + " " + saved.getColor());
        assertEquals(saved.getMd5String(), saved.getMd5_key());
        // Empties the shared database, since this class has no after-method for it.
        dao.deleteAlls();
    }
}
