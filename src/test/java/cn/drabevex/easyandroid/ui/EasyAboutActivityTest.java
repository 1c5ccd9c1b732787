/*
 * Drives the about screen under Robolectric. Each test stores preference keys, builds the
 * activity, then checks which rows show, what they say, and what tapping them starts, toasts or
 * copies. open writes the key/value pairs before setup, so the screen reads them while it is
 * created. tap advances the main looper clock before each click so the static click guard lets it
 * through; the @Before method resets that guard's static time for every test. context and the
 * await polling helper come from BackendTestBase.
 */
package cn.drabevex.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.drabevex.android.R;
import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class EasyAboutActivityTest extends BackendTestBase {

    @Before
    public void forgetLastClick() {
        // ClickUtils keeps the last click time across tests, while each test's clock starts again.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -500L);
    }

    /**
     * config holds alternating key, value pairs. An odd count makes config[i + 1] read past the
     * end and throw ArrayIndexOutOfBoundsException. The main looper is idled after setup so work
     * posted during creation has run before the caller asserts.
     */
    private EasyAboutActivity open(String... config) {
        for (int i = 0; i < config.length; i += 2) {
            PreferencesUtils.set(context, config[i], config[i + 1]);
        }
        // This is written after the caller's pairs, so it always overrides any allow_use_clipboard
        // passed in. With 1 stored, copying goes ahead without the consent dialog that
        // ClipboardUtilsTest shows.
        PreferencesUtils.set(context, "allow_use_clipboard", 1);
        EasyAboutActivity activity = Robolectric.buildActivity(EasyAboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A missing id gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    private static String text(EasyAboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both read as hidden.
     */
    private static boolean shown(EasyAboutActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a row (past ClickUtils' fast-click guard) and returns the screen it started, if any. */
    private static Intent tap(EasyAboutActivity activity, View view) {
        // Idling 600 ms of looper time also runs anything the previous tap posted with a delay
        // before this click happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // click started. null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent tap(EasyAboutActivity activity, int id) {
        return tap(activity, activity.findViewById(id));
    }

    /** The title bar's right action: it has no label. */
    private static View rightAction(EasyAboutActivity activity) {
        // Walks a fixed tree: the title bar's first child, then that view's third child (index 2),
        // then its first child. A change to the title bar layout breaks this lookup.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(0);
        return ((ViewGroup) bar.getChildAt(2)).getChildAt(0);
    }

    /**
     * Registers the package plus a launcher ResolveInfo whose activity is pkg + ".Main". A query
     * for that package's MAIN/LAUNCHER intent then finds an entry to start.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = pkg;
        resolveInfo.activityInfo.name = pkg + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolveInfo);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void rowsComeFromTheConfigAndOpenTheirPages() {
        // weibo_name is a single space and qq_group_number is never set, so both rows end up
        // hidden. The GDPR row is hidden because no test device id is stored.
        EasyAboutActivity activity = open("filing_number", "京ICP备00000001号", "weixin_name", "led_gzh", "weibo_name", " ",
                "phone_number", "400-000-0000", "url_website", "https://example.com/", "url_agreement", "https://example.com/agreement",
                "url_policy", "https://example.com/policy", "about_app_desc", "滚动字幕", "about_company_name", "某公司");
        // The version text ends in the channel suffix, _official when no UMENG_CHANNEL meta-data
        // is set. The second test shows it becoming _google.
        assertEquals("V 1.0.0_official", text(activity, R.id.about_app_version));
        assertEquals("备案号 : 京ICP备00000001号", text(activity, R.id.about_filing_number));
        assertEquals("微信公众号 : led_gzh", text(activity, R.id.about_weixin));
        assertEquals("客服电话 : 400-000-0000", text(activity, R.id.about_phone));
        // A url shows only the title; a blank value hides its row.
        assertEquals("官方网站", text(activity, R.id.about_website));
        assertEquals("用户协议", text(activity, R.id.about_agreement));
        assertTrue(!shown(activity, R.id.about_weibo) && !shown(activity, R.id.about_qq_group) && !shown(activity, R.id.about_gdpr));
        assertEquals("某公司", text(activity, R.id.about_company_name));

        // The filing row opens a fixed government URL, not one taken from the config.
        assertEquals("https://beian.miit.gov.cn/", tap(activity, R.id.about_filing_number).getStringExtra("url"));
        Intent website = tap(activity, R.id.about_website);
        assertEquals(EasyWebActivity.class.getName(), website.getComponent().getClassName());
        assertEquals("https://example.com/", website.getStringExtra("url"));
        Intent phone = tap(activity, R.id.about_phone);
        assertEquals(Intent.ACTION_VIEW, phone.getAction());
        assertEquals("tel:400-000-0000", phone.getDataString());
        // In the zh-rCN locale the agreement and policy URLs get only the pkgname parameter,
        // cn.drabevex.led. The next test shows the longer query used for other languages.
        assertEquals("https://example.com/agreement?pkgname=cn.drabevex.led", tap(activity, R.id.about_agreement).getStringExtra("url"));
        assertEquals("https://example.com/policy?pkgname=cn.drabevex.led", tap(activity, R.id.about_policy).getStringExtra("url"));

        // WeChat: the name is copied first, then WeChat opens (or the toast says it is missing).
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(tap(activity, R.id.about_weixin));
        assertEquals("led_gzh", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Once com.tencent.mm is installed, the same tap starts an intent aimed at that package,
        // and the toast changes to the copied message.
        install("com.tencent.mm");
        assertEquals("com.tencent.mm", tap(activity, R.id.about_weixin).getComponent().getPackageName());
        assertEquals(context.getString(R.string.tips_weixin_copyed), ShadowToast.getTextOfLatestToast());

        // inTitleBar comes from EasyInputActivityTest and finds the back view by its text, 返回.
        tap(activity, EasyInputActivityTest.inTitleBar(activity, "返回").get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void googleChannelHidesThePhoneAndOffersPrivacyOptionsWhenConsentApplies() {
        // Writes UMENG_CHANNEL straight into the installed package's meta-data before the activity
        // is built, so the screen reads google as its channel.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
        EasyAboutActivity activity = open("phone_number", "400-000-0000", "url_agreement", "https://example.com/agreement", "qq_group_number", "123");
        assertTrue(text(activity, R.id.about_app_version).endsWith("_google"));
        // On this channel the phone row stays hidden even though phone_number is set.
        assertTrue(!shown(activity, R.id.about_phone) && !shown(activity, R.id.about_gdpr));
        // Outside Chinese the agreement also names the channel and language.
        assertEquals("https://example.com/agreement?pkgname=cn.drabevex.led&channel=google&lang=en", tap(activity, R.id.about_agreement).getStringExtra("url"));
        // qq_group_number 123 makes the QQ row visible. With no QQ app installed, the tap only
        // shows a toast.
        tap(activity, R.id.about_qq_group);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        // A test device counts as in the EEA: consent is required, so the privacy row appears and opens the form.
        activity = open("ad_plus_test_device_hashed_id", "TEST");
        assertTrue(shown(activity, R.id.about_gdpr));
        // The stored ad flag reads 0 before the row is tapped. The tap alone changes it to 1 here.
        assertEquals("0", PreferencesUtils.get(context, "ad_plus_gdpr_can_request_ads", ""));
        tap(activity, R.id.about_gdpr);
        assertEquals("1", PreferencesUtils.get(context, "ad_plus_gdpr_can_request_ads", ""));
    }

    @Test
    public void rightActionMenuCopiesTheDeviceTokenAndSendsATestPush() throws Exception {
        // The policy is stored as accepted before the screen is built.
        PreferencesUtils.set(context, "policy_agreement_allow", 1);
        EasyAboutActivity activity = open("umeng_device_token", "tok123");
        tap(activity, rightAction(activity));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu holds three items: index 0 copies the token and index 1 sends the test push.
        assertEquals(3, menu.getListView().getAdapter().getCount());
        shadowOf(menu.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the channel, official, then an underscore and the stored token:
        // official_tok123.
        assertEquals("official_tok123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(activity, rightAction(activity));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // The backend stand-in's answer is shown as a toast.
        assertEquals("推送已受理：测试推送", await(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast.startsWith("推送") ? toast : null;
        }));
    }
}
