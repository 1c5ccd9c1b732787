package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The base activity's rule the screens rest on (a relaunch or a release build closes in onCreate):
 * onInitData runs once, and not for an activity finishing in onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyCoreTest {

    /**
     * Counts onInitData calls. super runs first so the base class still does its own work.
     */
    public static class CountingActivity extends EasyActivity {
        int initCount;

        @Override
        public void onInitData() {
            super.onInitData();
            initCount++;
        }
    }

    /**
     * Finishes right after the base onCreate returns.
     */
    public static class FinishingActivity extends CountingActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    @Test
    public void onInitDataRunsOnceAndNotWhenFinishing() {
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class).setup();
        // A full pause, stop, restart and resume cycle must not run onInitData again.
        controller.pause().stop().restart().resume();
        assertEquals(1, controller.get().initCount);

        // initCount stays 0 only if onInitData never ran for a screen that finished in onCreate.
        assertEquals(0, Robolectric.buildActivity(FinishingActivity.class).setup().get().initCount);
    }
}
