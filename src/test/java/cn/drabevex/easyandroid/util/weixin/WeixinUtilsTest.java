/*
 * Tests that WeixinUtils.openMiniprogram sends a WXLaunchMiniProgram request only when the Weixin
 * package is installed. The request carries the user name, path and mini program type unchanged.
 */
package cn.drabevex.easyandroid.util.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;


import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class WeixinUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheMiniProgramOnlyWithWeixinInstalled() {
        // The requests the WeChat stand-in was sent (a package-private field).
        List<BaseReq> sent = ReflectionHelpers.getStaticField(WXAPIFactory.class, "sent");
        // The list is static and kept across tests, so it is emptied to drop requests from earlier
        // ones.
        sent.clear();
        PreferencesUtils.set(context, "social_weixin_appid", "wx1");
        // With the app id set but the Weixin package absent, the call sends nothing.
        WeixinUtils.openMiniprogram(context, "gh_1", "pages/index", 2);
        assertTrue(sent.isEmpty());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(weixin);
        // After installing the package, the same call sends a request whose fields mirror the
        // arguments, type 2 included.
        WeixinUtils.openMiniprogram(context, "gh_1", "pages/index", 2);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_1", req.userName);
        assertEquals("pages/index", req.path);
        assertEquals(2, req.miniprogramType);
    }
}
