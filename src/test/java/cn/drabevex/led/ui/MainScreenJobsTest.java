/*
 * Checks the jobs LEDMainActivity runs at start-up, and two SplashActivity behaviours, against the
 * backend from BackendTestBase, with settings written to preferences first. The jobs covered are
 * storing the WebView user agent and pruning cache files, publishing dynamic shortcuts from
 * preference slots, showing the home dialog once per interval and asking for consent on the google
 * channel. The splash tests cover choosing its logo and leaving when its ad is skipped. Every test
 * marks the app debuggable first, and asynchronous outcomes are polled through await until they
 * stop being null.
 */
package cn.drabevex.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.drabevex.android.R;
import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.dialog.EasyTypeDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;

/** The main screen's start-up jobs through LEDMainActivity, and the splash's config logo and ad close. */
public class MainScreenJobsTest extends BackendTestBase {

    @Before
    public void debugBuild() {
        // Marks the app debuggable before each test, so the main screen does not close on the
        // signature check a release build runs.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private LEDMainActivity main() {
        // Each call builds a new main screen, which runs the start-up jobs again.
        return Robolectric.buildActivity(LEDMainActivity.class).setup().get();
    }

    /** The views of the showing dialog with this tag that carry the title as text or description (flag). */
    private static ArrayList<View> shown(LEDMainActivity main, String tag, int flag) throws InterruptedException {
        // Returns null until the tagged dialog is showing and has a view carrying the title, so
        // await keeps polling until then.
        return await(() -> {
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            ArrayList<View> views = new ArrayList<>();
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                dialog.getDialog().getWindow().getDecorView().findViewsWithText(views, "新功能", flag);
            }
            return views.isEmpty() ? null : views;
        });
    }

    @Test
    public void storesTheUserAgentAndClearsOldDataAndAllTmpFiles() throws Exception {
        File old = new File(CacheUtils.getCacheDataDir(context), "old.json");
        File fresh = new File(CacheUtils.getCacheDataDir(context), "fresh.json");
        File tmp = new File(CacheUtils.getCacheTmpDir(context), "share.png");
        for (File file : new File[]{old, fresh, tmp}) {
            assertTrue(file.createNewFile());
        }
        // Backdates old.json by two days while fresh.json keeps the current time, so only the old
        // data file should be removed.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 2 * 86400 * 1000L));
        // Building the screen stores the user agent; a new WebView on that screen gives the
        // expected value.
        assertEquals(new WebView(main()).getSettings().getUserAgentString(), PreferencesUtils.get(context, "user_agent", ""));
        // Waits until both the old data file and the tmp file are gone.
        assertNotNull(await(() -> old.exists() || tmp.exists() ? null : true));
        assertTrue(fresh.exists());
    }

    @Test
    public void shortcutsFromTheValidSlotsWhenEnabled() throws Exception {
        String list = "id=list&shortlabel=列表&longlabel=LED字幕列表&iconid=ic_list&classname=" + LEDListActivity.class.getName();
        PreferencesUtils.set(context, "shortcut_1", list);
        // an unknown icon and a missing class name are skipped
        PreferencesUtils.set(context, "shortcut_2", "id=a&shortlabel=a&longlabel=a&iconid=no_such_icon&classname=" + LEDListActivity.class.getName());
        PreferencesUtils.set(context, "shortcut_3", "id=b&shortlabel=b&longlabel=b&iconid=ic_list");
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        main();
        // Slots are ignored until shortcut_enable is set, so nothing is published yet.
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());

        PreferencesUtils.set(context, "shortcut_enable", "1");
        main();
        List<ShortcutInfo> set = shortcuts.getDynamicShortcuts();
        // Only slot 1 is valid, so exactly one shortcut is published.
        assertEquals(1, set.size());
        assertEquals("list LED字幕列表", set.get(0).getId() + " " + set.get(0).getLongLabel());
        assertEquals(LEDListActivity.class.getName(), set.get(0).getIntent().getComponent().getClassName());
        // The shortcut's intent carries the whole slot string as its args extra.
        assertEquals(list, set.get(0).getIntent().getStringExtra("args"));
    }

    @Test
    public void homeDialogShowsThenNotAgainWithinItsInterval() throws Exception {
        PreferencesUtils.set(context, "show_ad", "1");
        PreferencesUtils.set(context, "home_dialog_title", "新功能");
        PreferencesUtils.set(context, "home_dialog_type", "url");
        PreferencesUtils.set(context, "home_dialog_action", "https://www.example/led");
        PreferencesUtils.set(context, "home_dialog_show_interval", "60000");
        // With a 60000 ms interval and no earlier showing, the first start shows the text dialog.
        assertNotNull(shown(main(), EasyTypeDialogFragment.TAG, View.FIND_VIEWS_WITH_TEXT));

        // A second screen built right away shows no dialog, since the interval has not passed.
        assertNull(main().getSupportFragmentManager().findFragmentByTag(EasyTypeDialogFragment.TAG));

        // once the interval has passed it shows again, as the image dialog when a big image is set
        PreferencesUtils.set(context, "home_dialog_last_show_time", System.currentTimeMillis() - 60001);
        PreferencesUtils.set(context, "home_dialog_big_img", backend.baseUrl() + "files/push_icon.png");
        LEDMainActivity main = main();
        shown(main, EasyTypeImageDialogFragment.TAG, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
        // with no positive listener the dialog opens the page itself, once
        assertEquals("https://www.example/led", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // The page is started only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void consentIsAskedOnTheGoogleChannel() throws Exception {
        // Sets the channel value in the app's metadata, which the consent step depends on.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
        // a test device makes consent required (debug geography EEA), so the form is shown
        PreferencesUtils.set(context, "ad_plus_test_device_hashed_id", "TEST-DEVICE");
        main();
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(context);
        // Polls until the consent status becomes OBTAINED.
        assertNotNull(await(() -> consent.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED ? true : null));
        // Once consent is settled, the screen stores "1" as the flag that ads may be requested.
        assertEquals("1", PreferencesUtils.get(context, "ad_plus_gdpr_can_request_ads", ""));
    }

    @Test
    public void splashShowsTheLogoFromAConfigUrlAndNoImageForAFileUrl() throws Exception {
        PreferencesUtils.set(context, "policy_agreement_allow", 2);
        PreferencesUtils.set(context, "splash_logo", backend.baseUrl() + "files/push_icon.png");
        // A file url as the splash image is not loaded, so the image gets no drawable and no click
        // listener.
        PreferencesUtils.set(context, "splash_image", "file:///sdcard/splash.png");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.splash_logo);
        // Polls until the logo from the backend url has loaded.
        assertNotNull(await(() -> logo.getDrawable()));
        assertEquals(View.VISIBLE, logo.getVisibility());
        ImageView image = splash.findViewById(R.id.splash_image);
        assertNull(image.getDrawable());
        assertFalse(image.hasOnClickListeners());

        // a logo that is no network url gives way to the app icon and name
        PreferencesUtils.set(context, "splash_logo", "file:///sdcard/logo.png");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View logo1 = splash.findViewById(R.id.splash_logo1_layout);
        // Polls until the icon-and-name layout shows in place of the logo.
        assertNotNull(await(() -> logo1.getVisibility() == View.VISIBLE ? logo1 : null));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
    }

    @Test
    public void splashLeavesForTheLedScreenWhenItsAdIsClosed() throws Exception {
        PreferencesUtils.set(context, "policy_agreement_allow", 2);
        PreferencesUtils.set(context, "show_ad", "1");
        PreferencesUtils.set(context, "ad_plus_ad_percent", "SPECIAL:100");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup ad = splash.findViewById(R.id.splash_ad_layout);
        // Waits for the ad's skip view, which exists only once the ad has loaded.
        TextView skip = await(() -> ad.findViewById(R.id.ad_plus_splash_template_view_special_skip));
        // The countdown stands in the ad's skip, the one label of its kind (the plain splash has none).
        assertNotNull(await(() -> skip.getText().toString().matches("\\d+ " + context.getString(R.string.ad_plus_skip)) ? skip : null));
        // Nothing is started while the countdown runs.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        skip.performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(LEDMainActivity.class.getName(), main.getComponent().getClassName());
        // The extra's default is true, so reading false shows the splash set needPreload
        // explicitly.
        assertFalse(main.getBooleanExtra("needPreload", true));
        assertTrue(splash.isFinishing());
    }
}
