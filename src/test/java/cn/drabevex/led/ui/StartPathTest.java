/*
 * Drives the app's launch screens under Robolectric against the test backend. Each test seeds
 * preferences or package metadata, builds SplashActivity or LEDMainActivity, and answers dialogs
 * through the dialog and click helpers. It then checks the started intents, the stored preferences
 * and whether the screen is finishing. The splash tests take the intent the splash starts and,
 * where the path goes on, build LEDMainActivity from it, so the two screens are chained by hand.
 * The debuggable flag set before every test keeps both screens open, and one test clears it again.
 */
package cn.drabevex.led.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;

import java.util.Set;

import cn.drabevex.android.R;
import cn.drabevex.android.notification.NotificationHttpClient;
import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.EasyApplicationManager;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;

/**
 * The start path as the launcher runs it: the splash with its policy dialog, image or ad, on to
 * the LED screen, and the main screen's own jobs and back key.
 */
public class StartPathTest extends BackendTestBase {

    /**
     * Runs before every test, so each screen stays open; the release test below clears the same
     * flag to see both screens finish.
     */
    @Before
    public void debugBuild() {
        // A debug build skips the release signature check (AppUtils.isAppInDebug).
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * Gives back the newest dialog only once it is showing and its message view holds exactly the
     * given text. Until then the supplier yields null, and a showing dialog with other text is
     * passed over rather than returned.
     */
    private static AlertDialog dialog(String message) throws InterruptedException {
        return await(() -> {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // A dismissed or not yet shown dialog counts as none, so a dialog left over from an
            // earlier step is not matched.
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            // contentEquals compares the CharSequence from getText by its characters, so a styled
            // text matches as well as a plain String.
            return text != null && message.contentEquals(text.getText()) ? dialog : null;
        });
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The dialog routes button clicks through a main-looper handler, so idling runs the
        // listener's work, such as starting an activity or saving a preference, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup drives the splash through create, start and resume. The policy dialog it then shows is
     * answered with the given button, and the splash is returned so the caller can inspect what it
     * started.
     */
    private SplashActivity launchAndAnswerPolicy(int button) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog(context.getString(R.string.dialog_policy_message)), button);
        return splash;
    }

    @Test
    public void policyAllowedAsksForTheRequiredPermissions() throws Exception {
        // A required permission with its explanation text makes the splash show that text in a
        // dialog once the policy is accepted; confirming that dialog leads to the runtime request
        // checked below.
        PreferencesUtils.set(context, "app_required_permission", Manifest.permission.CAMERA);
        PreferencesUtils.set(context, "app_required_permission_content", "扫码需要相机权限");
        SplashActivity splash = launchAndAnswerPolicy(DialogInterface.BUTTON_POSITIVE);
        click(dialog("扫码需要相机权限"), DialogInterface.BUTTON_POSITIVE);
        // Only the first requested permission is compared, the one stored in
        // app_required_permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void policyRefusedGoesStraightOnToTheLedScreenAfterTheMinimumTime() throws Exception {
        SplashActivity splash = launchAndAnswerPolicy(DialogInterface.BUTTON_NEGATIVE);
        // Refusing the policy skips the permission request altogether.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // peekNextStartedActivity leaves the intent queued, and await keeps asking because the
        // splash moves on only after its minimum time.
        Intent main = await(() -> shadowOf(splash).peekNextStartedActivity());
        assertEquals(LEDMainActivity.class.getName(), main.getComponent().getClassName());
        // With a default of true, this passes only if the splash put needPreload=false into the
        // intent.
        assertFalse(main.getBooleanExtra("needPreload", true));
        // Without a special ad no countdown label stands on the splash.
        assertNull(splash.findViewById(R.id.ad_plus_splash_template_view_special_skip));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartSubscribesTheBrandTopicWithTheDeviceToken() throws Exception {
        SplashActivity splash = launchAndAnswerPolicy(DialogInterface.BUTTON_POSITIVE);
        // The LED screen is built from the very intent the splash started.
        Robolectric.buildActivity(LEDMainActivity.class, await(() -> shadowOf(splash).peekNextStartedActivity())).setup();
        String token = PushAgentUtils.getDeviceToken(context);
        assertFalse(token.isEmpty());
        // The backend records each topic's device tokens as they subscribe; the brand topic must
        // hold exactly this device's token.
        assertEquals(Set.of(token), await(() -> backend.subscribers.get("brand")));
    }

    @Test
    public void versionRiseIsReported() throws Exception {
        // With policy_agreement_allow stored as 2, this test goes on without answering a policy
        // dialog, unlike the tests using launchAndAnswerPolicy.
        PreferencesUtils.set(context, "policy_agreement_allow", 2);
        VersionSplash splash = Robolectric.buildActivity(VersionSplash.class).setup().get();
        // No version is stored yet, so the hook is expected with old version 0 and new version 1,
        // which VersionSplash joins as 0-1.
        assertEquals("0-1", await(() -> splash.update));
    }

    /**
     * Records the arguments of onVersionUpdate as old-new text; update is volatile so a read from
     * another thread sees the value once it is written.
     */
    public static class VersionSplash extends SplashActivity {
        volatile String update;

        @Override
        public void onVersionUpdate(long oldVersion, long newVersion) {
            update = oldVersion + "-" + newVersion;
        }
    }

    @Test
    public void backIsIgnoredAndATapOnAConfiguredSplashImagePassesItsActionOn() throws Exception {
        // ClickUtils keeps the last click time across tests, while each test's clock starts again.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -500L);
        PreferencesUtils.set(context, "policy_agreement_allow", 2);
        // The image url points at the test backend's files path; the test then waits until the
        // image view has a click listener before tapping it.
        PreferencesUtils.set(context, "splash_image", backend.baseUrl() + "files/push_icon.png");
        PreferencesUtils.set(context, "splash_type", "url");
        PreferencesUtils.set(context, "splash_action", "https://www.example/led");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View image = splash.findViewById(R.id.splash_image);
        await(() -> image.hasOnClickListeners() ? image : null);
        // Back must not close the splash while the image shows.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        image.performClick();
        // getNextStartedActivity takes the intent off the queue. The tap starts the LED screen
        // directly, passing the stored splash type and action as extras.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(LEDMainActivity.class.getName(), main.getComponent().getClassName());
        // Both extras are joined with a space, so one assertion checks the type url and the action
        // url together.
        assertEquals("url https://www.example/led", main.getStringExtra("splash_type") + " " + main.getStringExtra("splash_action"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pangleOpenAdOnTheGoogleChannelIsClosedWhenTheSplashMovesOn() throws Exception {
        // Puts UMENG_CHANNEL=google into the metadata of the package info Robolectric serves for
        // this app.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
        // Ad shares use the name:percent;name:percent form, 50 each here, and show_ad set to 1
        // lets the splash show an ad.
        PreferencesUtils.set(context, "ad_plus_ad_percent", "CSJ:50;PANGLE:50");
        PreferencesUtils.set(context, "show_ad", "1");
        SplashActivity splash = launchAndAnswerPolicy(DialogInterface.BUTTON_POSITIVE);
        Intent adIntent = await(() -> shadowOf(splash).getNextStartedActivity());
        // The ad activity is built from the intent the splash started.
        TTAppOpenAdActivity ad = Robolectric.buildActivity(TTAppOpenAdActivity.class, adIntent).setup().get();
        // The app's activity tracker must report the ad as the current activity; that same
        // activity is the one later expected to be finishing.
        assertSame(ad, EasyApplicationManager.get().getCurrentActivity());

        // Four seconds after the load the countdown closes the ad, then the LED screen follows.
        Intent main = await(() -> shadowOf(splash).peekNextStartedActivity());
        assertTrue(ad.isFinishing());
        assertEquals(LEDMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenStoresTheVersionRunsTheSplashActionCountsUnreadPreloadsAndRestarts() throws Exception {
        PreferencesUtils.set(context, "show_notification_info", "1");
        // Before the main screen runs, url_policy is empty; the await further down sees the value
        // arrive from the backend config.
        assertEquals("", ConfigUtils.getConfig(context, "url_policy"));
        // Imitates the intent the splash sends, with needPreload true and a url action that the
        // main screen then opens.
        Intent fromSplash = new Intent(context, LEDMainActivity.class).putExtra("needPreload", true)
                .putExtra("splash_type", "url").putExtra("splash_action", "https://www.example/led");
        ActivityController<LEDMainActivity> controller = Robolectric.buildActivity(LEDMainActivity.class, fromSplash).setup();
        LEDMainActivity main = controller.get();
        // The main screen stores the running version code as text, 1 in this build.
        assertEquals("1", PreferencesUtils.get(context, "last_ver_code", ""));
        // The url action is forwarded as the url extra of the first activity the main screen
        // starts.
        assertEquals("https://www.example/led", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // backend-data.json: two unread notifications, and the policy url the app reads from then on
        assertEquals("2", await(() -> PreferencesUtils.get(context, NotificationHttpClient.KEY_UNREAD_QTY, (String) null)));
        assertEquals("https://www.example/policy", await(() -> {
            String url = ConfigUtils.getConfig(context, "url_policy");
            // An empty value counts as not yet loaded, so the supplier keeps returning null.
            return url.isEmpty() ? null : url;
        }));

        // A stored restart_app restarts the app from its launcher on resume, once.
        PreferencesUtils.set(context, "restart_app", 1);
        controller.pause().resume();
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The flag is reset to 0 so the next resume does not restart again; the default of 1 makes
        // a missing key fail the check as well.
        assertEquals(0, PreferencesUtils.get(context, "restart_app", 1));
    }

    @Test
    public void notificationReminderShowsWhenNothingElsePoppedUpAndItsButtonsOpenSettingsCancelOrIgnore() throws Exception {
        // With notifications switched off, the reminder has a reason to show.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // No home dialog, and no interstitial: its interval of 100 starts is not reached.
        PreferencesUtils.set(context, "ad_plus_ad_interval", 100);
        PreferencesUtils.set(context, "ad_plus_ad_interval_number", 1);
        // Three opens is below the 10th open, so the negative button here still only cancels.
        PreferencesUtils.set(context, "app_open_times", 3);
        String message = context.getString(R.string.tips_notification_enable_message);
        LEDMainActivity main = Robolectric.buildActivity(LEDMainActivity.class).setup().get();
        click(dialog(message), DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the system's notification settings for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        Robolectric.buildActivity(LEDMainActivity.class).setup();
        click(dialog(message), DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves notification_enable_ignore at its default of 0.
        assertEquals(0, PreferencesUtils.get(context, "notification_enable_ignore", 0));

        // From the 10th open the negative button is "ignore", which stops the reminder for good.
        PreferencesUtils.set(context, "app_open_times", 11);
        Robolectric.buildActivity(LEDMainActivity.class).setup();
        click(dialog(message), DialogInterface.BUTTON_NEGATIVE);
        // Ignore writes 1 into notification_enable_ignore.
        assertEquals(1, PreferencesUtils.get(context, "notification_enable_ignore", 0));
    }

    @Test
    public void relaunchThatOnlyBringsTheTaskToTheFrontClosesAtOnce() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a start that only brought the running task forward;
        // the splash finishes during setup.
        Intent relaunch = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).setup().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling there is still no dialog, so such a start also skips the policy dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void releaseBuildWithoutTheSignatureClosesBothScreens() {
        // Clears the flag set by the @Before method, so under Robolectric, without the release
        // signature, both screens finish during setup.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(LEDMainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void backKeyInvitesACommentOncePerVersionThenAsksToExit() throws Exception {
        // The next press is the 5th, where the invite comes with the default mod number 5.
        PreferencesUtils.set(context, "back_comment_invite_show_times", 4);
        ActivityController<LEDMainActivity> controller = Robolectric.buildActivity(LEDMainActivity.class).setup();
        LEDMainActivity main = controller.get();
        // The main screen forces full brightness while it runs; destroying it restores -1, the
        // platform value for following the system setting.
        assertEquals(1.0f, main.getWindow().getAttributes().screenBrightness, 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // onKeyDown returns true, so the back key is consumed instead of closing the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        dialog(context.getString(R.string.comment_invite_content)).dismiss();
        // The invite records the version code it was shown for, 1 here, so it is not offered again
        // in this version.
        assertEquals(1, PreferencesUtils.get(context, "back_comment_invite_ver_code", 0));

        // A second press in the same version leads to the exit question instead of the invite.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        click(dialog(context.getString(R.string.tips_sure_to_exit)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Brightness is reset on teardown, so the controller is driven through pause, stop and
        // destroy before the check.
        controller.pause().stop().destroy();
        assertEquals(-1.0f, main.getWindow().getAttributes().screenBrightness, 0);
    }
}
