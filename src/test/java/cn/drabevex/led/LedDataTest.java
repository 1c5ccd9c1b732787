package cn.drabevex.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.led.entitiy.LEDConfig;
import cn.drabevex.led.room.DBHelper;
import cn.drabevex.led.room.LedDao;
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

        PreferencesUtils.set(context, "led_setting_data", "{broken");
        LEDConfig fallback = LEDUitls.getLEDConfig(context);
        assertEquals(new LEDConfig(context).getMd5String(), fallback.getMd5String());
        assertEquals("normal", fallback.getFontType());
    }

    @Test
    public void configRowsGoThroughTheDao() {
        LedDao dao = DBHelper.getAppDatabase(context).getLedDao();
        LEDConfig config = new LEDConfig(context);
        config.setText("one");
        config.setMd5_key(config.getMd5String());
        config.setId(0);
        dao.insert(config);
        // The same object saved again with id 0 becomes a second row, as the save button does.
        config.setText("two");
        config.setId(0);
        dao.insert(config);

        List<LEDConfig> rows = dao.getAlls();
        assertEquals(2, rows.size());
        assertEquals("one", rows.get(0).getText());
        assertEquals("two", rows.get(1).getText());
        assertNotEquals(rows.get(0).getId(), rows.get(1).getId());

        dao.delete(rows.get(0));
        assertEquals("two", dao.getAlls().get(0).getText());
        assertEquals(1, dao.getAlls().size());
        dao.deleteAlls();
        assertEquals(0, dao.getAlls().size());
    }
}
