/*
 * Checks that the LED settings stored through LEDUitls survive a write and a read, and that an
 * unreadable stored value gives way to a fresh default config. The one test runs under
 * Robolectric, so the preferences belong to the test's application context.
 */
package cn.drabevex.led;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.led.entitiy.LEDConfig;
import cn.drabevex.led.util.LEDUitls;

@RunWith(RobolectricTestRunner.class)
public class LedDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void currentConfigIsSavedAndReadBack() {
        LEDConfig config = LEDUitls.getLEDConfig(context);
        config.setText("hello");
        config.setSpeed(3);
        config.setBackground("btn_small_red");
        LEDUitls.setLEDConfig(context, config);

        LEDConfig read = LEDUitls.getLEDConfig(context);
        assertEquals("hello", read.getText());
        assertEquals(3, read.getSpeed());
        assertEquals("btn_small_red", read.getBackground());
        assertEquals(config.getMd5String(), read.getMd5String());

        // Writes text that is not valid JSON under the key the settings are read from; the read
        // must then fall back to a default LEDConfig, whose hash matches a new one and whose font
        // type is "normal".
        PreferencesUtils.set(context, "led_setting_data", "{broken");
        LEDConfig fallback = LEDUitls.getLEDConfig(context);
        assertEquals(new LEDConfig(context).getMd5String(), fallback.getMd5String());
        assertEquals("normal", fallback.getFontType());
    }
}
