/*
 * Checks the single-field input screen. It is started with title, name, value and tips extras and
 * shows them. On submit it finishes with RESULT_OK carrying the name and the edited value. An
 * empty name closes it at once, and the back view closes it with RESULT_CANCELED. input builds the
 * starting intent, and inTitleBar finds title bar views by their text; EasyAboutActivityTest
 * reuses inTitleBar.
 */
package cn.drabevex.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.drabevex.android.R;

@RunWith(RobolectricTestRunner.class)
public class EasyInputActivityTest {

    /**
     * The title is always 昵称. An empty name or empty tips drives the second test's cases.
     */
    private static Intent input(String name, String value, String tips) {
        return new Intent(RuntimeEnvironment.getApplication(), EasyInputActivity.class)
                .putExtra("title", "昵称").putExtra("name", name).putExtra("value", value).putExtra("tips", tips);
    }

    /**
     * Package-private so other tests in this package can use it. findViewsWithText matches
     * case-insensitively on contained text, so more than one view can come back.
     */
    static ArrayList<View> inTitleBar(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.findViewById(R.id.titlebar).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    @Test
    public void opensWithTheExtrasAndReturnsNameAndValue() {
        EasyInputActivity activity = Robolectric.buildActivity(EasyInputActivity.class, input("nickname", "张三", "最多10个字")).setup().get();
        TextView value = activity.findViewById(R.id.input_value);
        TextView tips = activity.findViewById(R.id.input_tips);
        assertEquals("张三", value.getText().toString());
        assertEquals("最多10个字", tips.getText().toString());
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Exactly one title bar view carries the title text.
        assertEquals(1, inTitleBar(activity, "昵称").size());

        // Empty input: nothing happens.
        value.setText("");
        activity.findViewById(R.id.input_submit).performClick();
        assertFalse(activity.isFinishing());

        value.setText("李四");
        activity.findViewById(R.id.input_submit).performClick();
        assertTrue(activity.isFinishing());
        // The result intent echoes the name extra unchanged and carries the text field's current
        // value, not the value passed in.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("nickname", result.getStringExtra("name"));
        assertEquals("李四", result.getStringExtra("value"));
    }

    @Test
    public void withoutNameItClosesAndWithoutTipsTheTipsLineHides() {
        // With an empty name the screen is already finishing once setup returns, before any click.
        assertTrue(Robolectric.buildActivity(EasyInputActivity.class, input("", "x", "")).setup().get().isFinishing());

        EasyInputActivity activity = Robolectric.buildActivity(EasyInputActivity.class, input("n", "x", "")).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.input_tips).getVisibility());
        // The title bar's back closes it without a result.
        inTitleBar(activity, "返回").get(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
