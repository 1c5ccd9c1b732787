/*
 * Robolectric tests of SocialUtils covering three behaviours. Keys stored in preferences reach
 * PlatformConfig only once the policy is accepted. A web share reports start and result through
 * the caller's listener, or falls back to toasts. The share URL is built from the share_url
 * preference, the package and the signed-in user's id. The tests read static state on
 * PlatformConfig and ShareAction through ReflectionHelpers, use PushAgentUtilsTest.accept to
 * record consent, and set each preference before the call that needs it.
 */
package cn.drabevex.easyandroid.util.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;


import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class SocialUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a bare PackageInfo with the shadow package manager so later installed-app checks
     * by package name find it; only the package name is filled in.
     */
    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Opens the share board for a web page and taps a platform on it. */
    private static void shareWebTo(EasyActivity activity, SHARE_MEDIA platform, SocialUtils.ShareListener listener) throws Exception {
        // The (String) cast picks the overload taking a String at that position, which a bare null
        // could not select on its own. The remaining nulls leave a plain web link with no image.
        SocialUtils.shareDisplayList(activity, "标题", "描述", "https://a.example/s", (String) null, null, null, listener);
        // The stand-in keeps the opened board and its listener package-private.
        ShareAction board = ReflectionHelpers.getStaticField(ShareAction.class, "opened");
        // Calling onclick with a null item and the platform acts as a tap on that platform's entry
        // of the board.
        ReflectionHelpers.<ShareBoardlistener>getField(board, "boardListener").onclick(null, platform);
        // Idling the main looper runs what the share posted, so listener calls and toasts have
        // happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSocialGivesThePlatformsTheConfiguredKeysOncePolicyAccepted() throws Exception {
        // The map is static and shared across tests; clearing it means any entry found below came
        // from initSocial in this test.
        Map<String, String[]> configs = ReflectionHelpers.getStaticField(PlatformConfig.class, "configs");
        configs.clear();
        PreferencesUtils.set(context, "social_qq_appid", "qq1");
        PreferencesUtils.set(context, "social_weixin_appid", "wx1");
        SocialUtils.initSocial(context);
        // Without accepted policy, initSocial configures nothing even though keys are stored.
        assertTrue(configs.isEmpty());

        // After consent, each stored app id lands under its platform name as element 0. The file
        // provider entry is the package cn.drabevex.led followed by .fileprovider.
        PushAgentUtilsTest.accept(context);
        SocialUtils.initSocial(context);
        assertEquals("qq1", configs.get("QQ")[0]);
        assertEquals("wx1", configs.get("WEIXIN")[0]);
        assertEquals("cn.drabevex.led.fileprovider", configs.get("WEIXIN_FILE_PROVIDER")[0]);
    }

    @Test
    public void webShareReportsStartAndResultOrToastsTheErrorOfAnAppNotInstalled() throws Exception {
        // Only the WEIXIN package is installed, so the first share can succeed while the QQ share
        // below fails as not installed.
        PushAgentUtilsTest.accept(context);
        PreferencesUtils.set(context, "social_enable", "1");
        PreferencesUtils.set(context, "social_weixin_appid", "wx1");
        PreferencesUtils.set(context, "social_qq_appid", "qq1");
        install(context, "com.tencent.mm");
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        shareWebTo(activity, SHARE_MEDIA.WEIXIN, new SocialUtils.ShareListener() {
            @Override
            public void onStart(String type) {
                calls.add("start " + type);
            }

            @Override
            public void onResult(String type) {
                calls.add("result " + type);
            }

            @Override
            public void onCancel(String type) {
                calls.add("cancel " + type);
            }

            @Override
            public void onError(String type, Throwable t) {
                calls.add("error " + type);
            }
        });
        // With the caller's listener, exactly start then result are reported, in that order, with
        // no cancel or error.
        assertEquals(Arrays.asList("start WEIXIN", "result WEIXIN"), calls);

        // Without a listener of the caller's, the share toasts; QQ is not installed.
        shareWebTo(activity, SHARE_MEDIA.QQ, null);
        // The start toast shows, and the latest toast begins with the share error string. The
        // earlier listener is not involved, so it records no QQ error.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.social_share_start)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.social_share_error)));
        assertFalse(calls.contains("error QQ"));
    }

    @Test
    public void shareUrlNamesThePackageAndTheSignedInUser() {
        PreferencesUtils.set(context, "share_url", "https://s.example");
        // With no user stored, the URL is share_url, a 32-hex-digit segment, then d=share and the
        // package. The segment is checked only for its shape.
        assertTrue(SocialUtils.getShareAppUrl(context).matches("https://s\\.example/[0-9a-f]{32}\\?d=share&pkgname=cn\\.drabevex\\.led"));
        // The stored user id holds a space and an ampersand, so the uid parameter shows URL
        // encoding: u 1&2 becomes u%201%262.
        context.getSharedPreferences("easy_user", 0).edit().putString("user", "{\"userId\":\"u 1&2\"}").commit();
        assertTrue(SocialUtils.getShareAppUrl(context).endsWith("?d=share&pkgname=cn.drabevex.led&uid=u%201%262"));
    }
}
