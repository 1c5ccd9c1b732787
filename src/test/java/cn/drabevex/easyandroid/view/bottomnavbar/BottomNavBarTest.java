/*
 * Robolectric tests of BottomNavBar. Item icons are sized and drawn at the bar's size. Taps and
 * selected(position) pick an item and call the click, selected and reselected listeners in a fixed
 * order. setViewPager links the bar to an EasyViewPager so each one moves the other. HostActivity
 * stacks a pager over a 150 px bar and adds three items: text with icon and weight 2, text only,
 * and icon only. It records every listener call as a string in calls.
 */
package cn.drabevex.easyandroid.view.bottomnavbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.bottomnavbar.BottomNavBar.BottomNav;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPager;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomNavBarTest {

    /** A screen with a pager above the bar, as an app's main screen lays them out. */
    public static class HostActivity extends FragmentActivity {
        EasyViewPager pager;
        BottomNavBar bar;
        /**
         * Listener events in the order they fire, for example selected0 followed by click0 for one
         * tap.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            pager = new EasyViewPager(this);
            // A fragment pager adapter keys its pages by the container's id, so the pager needs
            // one.
            pager.setId(View.generateViewId());
            // A height of 0 with weight 1 gives the pager all the height left over after the bar.
            root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            bar = new BottomNavBar(this);
            root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
            setContentView(root);
            bar.addBottomNav(bar.newBottomNav().text("首页").icon(R.drawable.image_default).weight(2f));
            bar.addBottomNav(bar.newBottomNav().text("发现"));
            bar.addBottomNav(bar.newBottomNav().icon(R.drawable.image_default));
            bar.setOnBottomNavClickListener((v, position, nav) -> calls.add("click" + position));
            bar.setOnBottomNavSelectedListener(new BottomNavBar.OnBottomNavSelectedListener() {
                @Override
                public void onBottomNavSelected(View v, int position, BottomNav bottomNav) {
                    calls.add("selected" + position);
                }

                @Override
                public void onBottomNavReselected(View v, int position, BottomNav bottomNav) {
                    calls.add("reselected" + position);
                }
            });
        }
    }

    /**
     * Has no content; only the number of page fragments added is checked.
     */
    public static class PageFragment extends Fragment {
    }

    private RadioButton item(BottomNavBar bar, int position) {
        // Items are the bar's direct children in the order they were added, so the child index
        // equals the position.
        return (RadioButton) bar.getChildAt(position);
    }

    /** Draws the item's icon at the bounds the bar gave it; reads the alpha at points of its 24-unit design. */
    private static int[] iconAlphas(RadioButton item, float... points) {
        // Element 1 of the relative compound drawables is the top icon.
        Drawable icon = item.getCompoundDrawablesRelative()[1];
        int size = icon.getBounds().width();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int[] alphas = new int[points.length / 2];
        for (int i = 0; i < alphas.length; i++) {
            // Scales each point from the 24-unit design to pixels. For a 36 px icon, point (12,
            // 6.5) reads pixel (18, 9).
            alphas[i] = Color.alpha(bitmap.getPixel((int) (points[2 * i] * size / 24), (int) (points[2 * i + 1] * size / 24)));
        }
        return alphas;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsOfTextItemsDrawTheirShapesAtTheBarsSmallerSize() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        BottomNavBar bar = new BottomNavBar(activity);
        // This bar is never attached; the test reads the icon bounds the bar sets as items are
        // added.
        bar.addBottomNav(bar.newBottomNav().text("首页").icon(R.drawable.ic_list));
        bar.addBottomNav(bar.newBottomNav().text("设置").icon(R.drawable.ic_setting_white).selectColorRes(R.color.titlebar_background));
        // The icon width equals 18 dp converted to pixels, for an item that also has text.
        assertEquals(DimenUtils.dp2px(activity, 18), item(bar, 0).getCompoundDrawablesRelative()[1].getBounds().width());
        // Three bars with gaps between them; a ring around a centre dot.
        int[] list = iconAlphas(item(bar, 0), 12, 6.5f, 12, 9.5f, 12, 12.5f, 12, 18.5f);
        // Alpha above 200 counts as drawn and exactly 0 as empty. For ic_list, y = 9.5 must be
        // empty while 6.5, 12.5 and 18.5 are drawn; for the setting icon, the centre and 19.5 are
        // drawn and 16.5 is empty.
        assertTrue(list[0] > 200 && list[1] == 0 && list[2] > 200 && list[3] > 200);
        int[] setting = iconAlphas(item(bar, 1), 12, 12, 12, 16.5f, 12, 19.5f);
        assertTrue(setting[0] > 200 && setting[1] == 0 && setting[2] > 200);
    }

    @Test
    public void itemsAreSelectedByTapOrPositionAndTellTheListeners() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        BottomNavBar bar = activity.bar;
        // The weight 2 set on the first item's builder reaches its LinearLayout params.
        assertEquals(2f, ((LinearLayout.LayoutParams) item(bar, 0).getLayoutParams()).weight, 0f);
        assertNotNull(item(bar, 0).getCompoundDrawablesRelative()[1]);

        // Expected trace: the first tap gives selected0 and click0, and the second tap on the
        // checked item gives reselected0 and click0. selected(1) gives selected1 and click1 as a
        // tap would. selected(3) lies past the three items and adds nothing.
        item(bar, 0).performClick();
        item(bar, 0).performClick();
        bar.selected(1);
        bar.selected(3);
        assertEquals(Arrays.asList("selected0", "click0", "reselected0", "click0", "selected1", "click1"), activity.calls);
        assertEquals(1, bar.getBottomNavSelectPosition());
        assertTrue(item(bar, 1).isChecked());
        assertFalse(item(bar, 0).isChecked());
        // The checked item shows the select colour, the others their own colour.
        assertEquals(ContextCompat.getColor(activity, R.color.easy_action_color), item(bar, 1).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.easy_item_text), item(bar, 0).getCurrentTextColor());
    }

    @Test
    public void barAndViewPagerPageTogether() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        BottomNavBar bar = activity.bar;
        // Only getItem is supplied; getCount comes out as 3, matching the bar's items once
        // setViewPager links them.
        EasyViewPagerFragmentAdapter<BottomNav> adapter = new EasyViewPagerFragmentAdapter<BottomNav>(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new PageFragment();
            }
        };
        bar.setViewPager(activity.pager, adapter);
        // Idling lets the pager add its pages; all three page fragments exist afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getCount());
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        // Attaching selects item 0, which records selected0 and click0 before any tap.
        assertTrue(item(bar, 0).isChecked());

        // A tap on item 2 moves the pager to page 2, and setCurrentItem(1) on the pager checks
        // item 1 in the bar.
        item(bar, 2).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        // A page reached in the pager selects its item in the bar.
        activity.pager.setCurrentItem(1);
        assertTrue(item(bar, 1).isChecked());
        assertEquals(Arrays.asList("selected0", "click0", "selected2", "click2", "selected1", "click1"), activity.calls);

        // Attached without scrolling, the pager ignores swipes.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // onTouchEvent returns false for a down event at (100, 100), so the pager does not take
        // the gesture.
        assertFalse(activity.pager.onTouchEvent(down));
    }
}
