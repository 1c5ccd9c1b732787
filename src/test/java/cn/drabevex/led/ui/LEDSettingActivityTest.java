/*
 * Checks the settings screen against the test backend that BackendTestBase provides. With ads
 * switched on in preferences, the native ad from the backend shows its title and button. A tap
 * opens the ad's url in EasyWebActivity and removes the ad, and the title bar's back action
 * finishes the screen.
 */
package cn.drabevex.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.led.R;

public class LEDSettingActivityTest extends BackendTestBase {

    @Test
    public void titleBarBackAndTheNativeAdFromTheBackend() throws Exception {
        PreferencesUtils.set(context, "show_ad", "1");
        PreferencesUtils.set(context, "ad_plus_ad_percent", "SPECIAL:100");
        LEDSettingActivity activity = Robolectric.buildActivity(LEDSettingActivity.class).setup().get();

        ViewGroup adLayout = activity.findViewById(R.id.tool_vibrator_ad_layout);
        // await, inherited from BackendTestBase, keeps polling until the title view exists,
        // because the ad arrives from the backend asynchronously.
        TextView title = await(() -> adLayout.findViewById(cn.drabevex.android.R.id.ad_plus_native_template_view_special_title));
        assertEquals("LED字幕", title.getText().toString());
        assertEquals("查看", ((TextView) adLayout.findViewById(cn.drabevex.android.R.id.ad_plus_native_template_view_special_btn)).getText().toString());

        // a tap opens the ad's url in the web screen and takes the ad away
        adLayout.findViewById(cn.drabevex.android.R.id.ad_plus_native_template_view_special_layout).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example/led", web.getStringExtra("url"));
        // After the click the ad layout must hold no views.
        assertEquals(0, adLayout.getChildCount());

        // the title bar's left action goes back
        ArrayList<View> back = new ArrayList<>();
        // Finds the back action by its label text rather than by its position in the title bar.
        activity.findViewById(R.id.titlebar).findViewsWithText(back, activity.getString(cn.drabevex.android.R.string.titlebar_back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        // Back finishes the screen instead of starting another.
        assertTrue(activity.isFinishing());
    }
}
