package cn.drabevex.led;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.drabevex.backend.BackendStandIn;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.led.ui.LEDMainActivity;

/**
 * Starts the app as a launcher would, under Robolectric, with the backend stand-in running:
 * plays the host (runs the main looper and the clock, starts every activity the app starts,
 * accepts the first-run policy dialog) and writes a PNG of each screen it reaches into
 * target/screens/, ending on the LED screen.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppStart.HostSurfaceView.class)
public class AppStart {
    /**
     * The path is relative to the working directory.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Each step sleeps this long and moves the clock the same amount, so 30 000 ms of app time is
     * 600 steps.
     */
    private static final long STEP_MS = 50;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<File> written = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Run as a debug build: a release build closes on the signature check, which no key passes.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SCREENS.mkdirs();
        // Old PNGs are removed so the numbering starts again at 01.
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        BackendStandIn backend = new BackendStandIn();
        backend.start();
        Activity screen = null;
        try {
            // Set before launch so the app's first requests already go to the local backend.
            PreferencesUtils.set(app, "api_base_url", backend.baseUrl());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            screen = start(launch);
            long shownAt = 0;
            boolean shot = false;
            Dialog dialog = null;
            long dialogAt = 0;
            List<Dialog> answered = new ArrayList<>();
            // Up to 30 s of app time. A dialog is shot once it has settled and then accepted; a
            // screen is shot after a second on it, or when it starts the next; the LED screen ends.
            for (long ms = 0; ms < 30_000; ms += STEP_MS) {
                step(screen);
                Dialog latest = ShadowDialog.getLatestDialog();
                // Only AlertDialogs not yet answered count. getLatestDialog can still return one
                // after it is closed, and the list stops it being accepted twice.
                if (latest instanceof AlertDialog && latest.isShowing() && !answered.contains(latest)) {
                    // The first sighting of a dialog starts its 300 ms to settle.
                    if (latest != dialog) {
                        dialog = latest;
                        dialogAt = ms;
                    } else if (ms - dialogAt >= 300) {
                        shoot(screen, dialog);
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                        answered.add(dialog);
                        // The screen under the dialog is shot a second after the dialog closes.
                        shownAt = ms;
                    }
                    // While a dialog is up, no screen shot is taken and no next activity is
                    // started.
                    continue;
                }
                if (!shot && ms - shownAt >= 1_000) {
                    shoot(screen, null);
                    shot = true;
                    // The run ends only after the LED screen has been shot.
                    if (screen instanceof LEDMainActivity) {
                        break;
                    }
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    // A screen left before its second is up is shot now, so every screen gets a
                    // picture.
                    if (!shot) {
                        shoot(screen, null);
                    }
                    screen = start(next);
                    shownAt = ms;
                    shot = false;
                }
            }
            // If time runs out, the message names the last screen reached.
            assertTrue("the app reached " + screen.getClass().getSimpleName(), screen instanceof LEDMainActivity && shot);
            for (File png : written) {
                assertTrue(png + " written", png.length() > 0);
            }
        } finally {
            // destroyAll accepts null, for when the first start fails.
            HostSurfaceView.destroyAll(screen);
            backend.stop();
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; an implicit intent gives null here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start " + type.getName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets real time (the app's io threads) and the clock move on together and runs what is due on
     * the main looper; gives each laid-out SurfaceView its surface.
     */
    private static void step(Activity screen) throws InterruptedException {
        // The sleep comes first, so io threads have real time to post results before the looper
        // runs them.
        Thread.sleep(STEP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        // Runs after the looper, once layout has given the views their sizes.
        HostSurfaceView.createAll(screen);
    }

    /** The activity's window, with the dialog's window dimmed over it, as a PNG. */
    private void shoot(Activity screen, Dialog dialog) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // createBitmap throws on a zero size, so the window must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // 0x99 is 153 of 255, about a 60 % black dim.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            // Centres the dialog. On a 720 px wide screen (360 dp at xhdpi), a 600 px dialog is
            // moved 60 px right.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        // File names look like 02-LEDMainActivity.png or 02-LEDMainActivity-dialog.png.
        File file = new File(SCREENS, String.format("%02d-%s%s.png", written.size() + 1, screen.getClass().getSimpleName(), dialog != null ? "-dialog" : ""));
        written.add(file);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    /**
     * The display's part for a SurfaceView (Robolectric's own gives no surface): the surface is a
     * bitmap the size of the view, filled through lockCanvas, each frame after a 16 ms "vsync",
     * and drawn where the view sits when its window is drawn.
     */
    @Implements(SurfaceView.class)
    public static class HostSurfaceView extends ShadowSurfaceView {
        @RealObject
        private SurfaceView realView;
        private final Holder holder = new Holder();
        private Bitmap surface;
        private Bitmap frame;

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            // One holder per view, so callbacks the app adds stay with it.
            return holder;
        }

        /** A SurfaceView skips draw() (willNotDraw), its parent calls this. */
        @Implementation
        protected void dispatchDraw(Canvas canvas) {
            // Holds the same lock that unlockCanvasAndPost copies under on the app's drawing
            // thread, so a half-copied frame is never drawn.
            synchronized (holder) {
                if (frame != null) {
                    canvas.drawBitmap(frame, 0, 0, null);
                }
            }
        }

        static void createAll(Activity screen) {
            for (HostSurfaceView view : surfaceViews(screen.getWindow().getDecorView(), new ArrayList<>())) {
                int width = view.realView.getWidth();
                int height = view.realView.getHeight();
                // Created once per view, at its first non-zero size. Later size changes are not
                // followed.
                if (view.surface == null && width > 0 && height > 0) {
                    view.surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // The app draws into surface, and only posted frames are copied into frame,
                    // which is what gets shown.
                    view.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    for (SurfaceHolder.Callback callback : view.holder.getCallbacks()) {
                        callback.surfaceCreated(view.holder);
                        // surfaceCreated, then surfaceChanged with the size: the platform's order.
                        callback.surfaceChanged(view.holder, PixelFormat.RGBA_8888, width, height);
                    }
                }
            }
        }

        static void destroyAll(Activity screen) {
            if (screen == null) {
                return;
            }
            for (HostSurfaceView view : surfaceViews(screen.getWindow().getDecorView(), new ArrayList<>())) {
                if (view.surface != null) {
                    for (SurfaceHolder.Callback callback : view.holder.getCallbacks()) {
                        callback.surfaceDestroyed(view.holder);
                    }
                    // frame is kept. From here lockCanvas returns null, which ends the app's
                    // drawing.
                    view.surface = null;
                }
            }
        }

        private static List<HostSurfaceView> surfaceViews(View view, List<HostSurfaceView> found) {
            if (view instanceof SurfaceView) {
                // A SurfaceView is not searched for children.
                found.add(Shadow.extract(view));
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    surfaceViews(((ViewGroup) view).getChildAt(i), found);
                }
            }
            return found;
        }

        private class Holder extends FakeSurfaceHolder {
            @Override
            public Canvas lockCanvas() {
                try {
                    // 16 ms paces the drawing thread at about 60 frames a second.
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // The interrupt flag is kept, and null tells the caller there is no surface.
                    return null;
                }
                // Read once, so a destroy between the check and the use cannot hand out a null
                // canvas.
                Bitmap target = surface;
                return target == null ? null : new Canvas(target);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // this is the outer holder, the same lock dispatchDraw takes.
                synchronized (this) {
                    if (surface != null) {
                        new Canvas(frame).drawBitmap(surface, 0, 0, null);
                    }
                }
            }

            @Override
            public Rect getSurfaceFrame() {
                // Always reports the view's current size.
                return new Rect(0, 0, realView.getWidth(), realView.getHeight());
            }
        }
    }
}
