package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class EasyCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class CountingActivity extends EasyActivity {
        int initCount;

        @Override
        public void onInitData() {
            super.onInitData();
            initCount++;
        }
    }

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
        assertEquals(1, controller.get().initCount);
        assertFalse(EasyApplicationManager.get().isAppBackToFront());
        assertEquals(controller.get(), EasyApplicationManager.get().getCurrentActivity());

        // Leaving and coming back is seen as the app going to the background and returning.
        controller.pause().stop();
        assertTrue(EasyApplicationManager.get().isAppFrontToBack());
        // restart() runs onRestart and onStart.
        controller.restart().resume();
        assertTrue(EasyApplicationManager.get().isAppBackToFront());
        assertEquals(1, controller.get().initCount);

        assertEquals(0, Robolectric.buildActivity(FinishingActivity.class).setup().get().initCount);
    }

    @Test
    public void preferencesReadAcrossTypes() {
        PreferencesUtils.set(context, "back_comment_invite_ver_code", 123L);
        assertEquals("123", PreferencesUtils.get(context, "back_comment_invite_ver_code", ""));
        assertEquals(123, PreferencesUtils.get(context, "back_comment_invite_ver_code", 0));
    }

    @Test
    public void configPrefersPreferenceThenLowerCasedString() {
        assertEquals(context.getString(cn.drabevex.led.R.string.app_name), ConfigUtils.getConfig(context, "APP_NAME"));
        PreferencesUtils.set(context, "APP_NAME", "stored");
        assertEquals("stored", ConfigUtils.getConfig(context, "APP_NAME"));
        assertEquals("", ConfigUtils.getConfig(context, "no_such_config_key"));
    }
}
