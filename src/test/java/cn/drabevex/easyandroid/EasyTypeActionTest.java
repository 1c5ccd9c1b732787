/*
 * Covers the dispatcher that turns a type string and a target string into a started activity. The
 * "url" type opens the in-app web screen. The "class" type expands a leading-dot class name into
 * the app's own package and turns key=value arguments into extras. The "app" and "action" types
 * start only what the package manager resolves. Each start is read back from the shadow
 * application with getNextStartedActivity, which consumes recorded intents one by one, so each
 * check sees the intent the call just before produced.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.drabevex.easyandroid.util.weixin.WeixinUtils;

@RunWith(RobolectricTestRunner.class)
public class EasyTypeActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void urlOpensTheWebScreenShowingIt() {
        // For the url type only the url extra is checked; the trailing argument string is passed
        // but not asserted on.
        EasyTypeAction.startAction(app, "网页", EasyTypeAction.TYPE_URL, "https://example.com/a", "pkgname=x");
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/a", intent.getStringExtra("url"));

        EasyWebActivity activity = Robolectric.buildActivity(EasyWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The web screen hosts one fragment whose root view is the WebView; the idle above lets
        // that fragment load the URL first.
        WebView webView = (WebView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void classPassesArgsAsExtrasWithPackageBooleansAndFlags() {
        // WeChat's scanner: a class in another package, with a boolean extra and flags.
        WeixinUtils.openScan(app);
        // The scanner shortcut goes through the class type with a package, a boolean extra and
        // flags.
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), intent.getComponent());
        assertTrue(intent.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        // Masking with the same value requires every one of those bits to be set and ignores any
        // other flags.
        assertEquals(335544320, intent.getFlags() & 335544320);
        // The keys that steer the dispatch (pkgname, _flags, _boolean) must not be copied into the
        // intent as extras.
        assertFalse(intent.hasExtra("pkgname") || intent.hasExtra("_flags") || intent.hasExtra("_boolean"));

        // ".ui.LEDListActivity" becomes cn.drabevex.led.ui.LEDListActivity inside the app's
        // package, and "custom=from_main_activity" becomes a string extra named custom.
        EasyTypeAction.startAction(app, "", "class", ".ui.LEDListActivity", "custom=from_main_activity");
        intent = shadowApp.getNextStartedActivity();
        assertEquals(new ComponentName(app, "cn.drabevex.led.ui.LEDListActivity"), intent.getComponent());
        assertEquals("from_main_activity", intent.getStringExtra("custom"));
    }

    @Test
    public void appAndActionStartOnlyWhatIsInstalled() {
        // Nothing is registered for this package yet, so no intent is recorded and the action
        // check is false.
        EasyTypeAction.startAction(app, "", EasyTypeAction.TYPE_APP, "com.example.other");
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(EasyTypeAction.checkActionCanJumpApp(app, "example://open"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other");
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.example.other";
        resolveInfo.activityInfo.name = "com.example.other.Main";
        // The same ResolveInfo serves the launcher query and the view intent, making the package
        // look installed with a launchable main activity and a handler for the URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("example://open")), resolveInfo);

        // A notification's target: the action screen starts it and closes.
        Intent extras = new Intent(app, EasyTypeActionActivity.class).putExtra("type", "app").putExtra("action", "com.example.other");
        // The extras type and action are what a notification carries; the screen dispatches during
        // setup and finishes at once.
        EasyTypeActionActivity activity = Robolectric.buildActivity(EasyTypeActionActivity.class, extras).setup().get();
        assertTrue(activity.isFinishing());
        // The start recorded on the activity names the resolved launcher activity.
        assertEquals("com.example.other.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(EasyTypeAction.checkActionCanJumpApp(app, "example://open"));
        EasyTypeAction.startAction(app, "", "action", "example://open");
        assertEquals(Uri.parse("example://open"), shadowApp.getNextStartedActivity().getData());
    }
}
