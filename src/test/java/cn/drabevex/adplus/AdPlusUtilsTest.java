/*
 * Robolectric tests of two AdPlusUtils gates inside an EasyActivity. The interval check lets one
 * call through in every interval. The daily free-use check, once its limit is passed, returns true
 * and shows an alert whose positive button opens the VIP info screen; for a stored VIP user it
 * returns false.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class AdPlusUtilsTest {
    private final EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();

    @Test
    public void adIntervalPassesOnceEveryIntervalCalls() {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            checks.add(AdPlusUtils.adIntervalCheck(activity));
        }
        // With the stored defaults calls 0, 2 and 4 pass, one in every two.
        assertEquals("[true, false, true, false, true]", checks.toString());
    }

    @Test
    public void freeForDayDialogOnceTheDailyLimitIsUsedUp() {
        PreferencesUtils.set(activity, "show_ad", "1");
        // the default limit is 3 a day: the fifth check of the day is the first over it
        for (int i = 0; i < 4; i++) {
            assertFalse(AdPlusUtils.showFreeForDay(activity, true));
        }
        assertTrue(AdPlusUtils.showFreeForDay(activity, true));
        // Idle so the alert's dialog fragment is committed before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        EasyAlertDialogFragment dialog = (EasyAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent vipInfo = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.drabevex.android.user.UserVipInfoActivity", vipInfo.getComponent().getClassName());
        // The VIP screen is opened with cacheOnly "1".
        assertEquals("1", vipInfo.getStringExtra("cacheOnly"));

        activity.getSharedPreferences("easy_user", 0).edit().putString("user", "{\"userId\":\"u1\",\"vip\":true}").commit();
        // Once a user with vip true is stored in easy_user, the check returns false.
        assertFalse(AdPlusUtils.showFreeForDay(activity, false));
    }
}
