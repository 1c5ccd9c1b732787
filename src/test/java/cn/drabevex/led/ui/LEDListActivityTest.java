/*
 * Drives the saved-texts list screen against the real Room database. Rows inserted before each
 * test appear in a RecyclerView that shows their colour, font and size. Single rows and then all
 * rows are deleted through confirm dialogs, and the navigation-bar handling must leave views
 * opaque. The before and after methods share one DAO and empty its table on both sides of each
 * test, since the database lives for the whole process. list() is also used by LEDMainActivityTest
 * to reach rows.
 */
package cn.drabevex.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.drabevex.led.R;
import cn.drabevex.led.entitiy.LEDConfig;
import cn.drabevex.led.room.LedDao;
import cn.drabevex.led.room.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class LEDListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LedDao dao;

    /**
     * Inserts three rows in the order one, two, three; only "one" gets the LED font, so the first
     * row can be checked for a typeface other than the default, and each md5 key is set from that
     * config's own hash.
     */
    @Before
    public void saveRows() {
        dao = DBHelper.getAppDatabase(context).getLedDao();
        dao.deleteAlls();
        for (String text : new String[]{"one", "two", "three"}) {
            LEDConfig config = new LEDConfig(context);
            config.setText(text);
            config.setColor("btn_small_yellow");
            config.setBackground("btn_small_blue");
            config.setFontType("one".equals(text) ? "led.ttf" : "normal");
            config.setMd5_key(config.getMd5String());
            dao.insert(config);
        }
    }

    @After
    public void clearRows() {
        // The database outlives the test (one instance per process).
        dao.deleteAlls();
    }

    /** The list laid out, as the screen shows it. */
    static RecyclerView list(LEDListActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        // Runs pending main-thread work first, so data handed to the adapter is in place before
        // the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480 by 800 measure and layout makes the RecyclerView bind its rows now, so
        // getChildCount reflects the rows that fit on screen.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView;
    }

    /**
     * Idles so the dialog is shown, presses its positive button, then idles again so the delete
     * and the list reload that follow have run before any assertion.
     */
    private void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsPreviewTheirConfigAndDeleteOneOrAll() {
        LEDListActivity activity = Robolectric.buildActivity(LEDListActivity.class).setup().get();
        RecyclerView recyclerView = list(activity);
        assertEquals(3, recyclerView.getChildCount());
        View first = recyclerView.getChildAt(0);
        TextView text = first.findViewById(R.id.item_text);
        assertEquals("one", text.getText().toString());
        assertEquals(context.getColor(R.color.btn_small_yellow), text.getCurrentTextColor());
        // The row's own font stays after its text is set.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        // The rows keep LEDConfig's default text size, which the description must show as 48.
        assertTrue(((TextView) first.findViewById(R.id.item_desc)).getText().toString().contains("48"));

        first.findViewById(R.id.item_delete).performClick();
        confirm();
        assertEquals(2, dao.getAlls().size());
        // The remaining rows keep insertion order, so "two" now comes first.
        assertEquals("two", dao.getAlls().get(0).getText());
        // Each call to list idles and lays out again, so the child count follows the reloaded
        // data.
        assertEquals(2, list(activity).getChildCount());
        // The reloaded list binds "two" into a reused row, which drops the font of "one".
        assertEquals(Typeface.DEFAULT, ((TextView) list(activity).getChildAt(0).findViewById(R.id.item_text)).getTypeface());

        // The title bar's right action: delete all.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        confirm();
        // Delete-all must empty the database as well as the list on screen.
        assertEquals(0, dao.getAlls().size());
        assertEquals(0, list(activity).getChildCount());

        // The back action closes the screen.
        ((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewsKeptOffTheNavigationBarStayOpaque() {
        // API 35 with button navigation: the list layout takes the bar's margin, a given view its padding.
        LEDListActivity activity = Robolectric.buildActivity(LEDListActivity.class).setup().get();
        // The laid-out list itself serves as the view whose padding is set.
        View paddingView = list(activity);
        // Passes white and the list view, then checks that neither the screen's root layout nor
        // that view has been made see-through.
        activity.setNavigationBar(Color.WHITE, null, paddingView);
        assertEquals(1f, activity.findViewById(R.id.led_list_layout).getAlpha(), 0f);
        assertEquals(1f, paddingView.getAlpha(), 0f);
    }
}
