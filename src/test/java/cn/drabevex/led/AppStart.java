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
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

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
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final File SCREENS = new File("target/screens");
    private static final long STEP_MS = 50;

    private final Application app = RuntimeEnvironment.getApplication();
    private int shots;

    @Test
    public void start() throws Exception {
        // Run as a debug build: a release build closes on the signature check, which no key passes.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        BackendStandIn backend = new BackendStandIn();
        backend.start();
        try {
            PreferencesUtils.set(app, "api_base_url", backend.baseUrl());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = start(launch);
            Dialog answered = null;
            long shownAt = 0;
            // Up to 30 s of app time: each screen until it starts the next, the last one a while.
            for (long ms = 0; ms < 30_000 && !(screen instanceof LEDMainActivity && ms - shownAt > 1_500); ms += STEP_MS) {
                step();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != answered && dialog.isShowing() && dialog instanceof AlertDialog) {
                    shoot(screen, dialog);
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    answered = dialog;
                    continue;
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    shoot(screen, null);
                    screen = start(next);
                    shownAt = ms;
                }
            }
            shoot(screen, null);
            assertTrue("the app reached " + screen.getClass().getSimpleName(), screen instanceof LEDMainActivity);
            assertTrue(new File(SCREENS, String.format("%02d-LEDMainActivity.png", shots)).length() > 0);
        } finally {
            backend.stop();
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs what is due on the main looper, lets real time (the io threads) and the clock move on. */
    private static void step() throws InterruptedException {
        Thread.sleep(STEP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
    }

    /** The activity's window, with the dialog's window dimmed over it, as a PNG. */
    private void shoot(Activity screen, Dialog dialog) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        File file = new File(SCREENS, String.format("%02d-%s%s.png", ++shots, screen.getClass().getSimpleName(), dialog != null ? "-dialog" : ""));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
