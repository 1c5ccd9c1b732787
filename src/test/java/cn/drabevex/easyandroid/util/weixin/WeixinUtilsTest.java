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

import java.lang.reflect.Field;
import java.util.List;

import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class WeixinUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void opensTheMiniProgramOnlyWithWeixinInstalled() throws Exception {
        // The requests the WeChat stand-in was sent (a package-private field).
        Field field = WXAPIFactory.class.getDeclaredField("sent");
        field.setAccessible(true);
        List<BaseReq> sent = (List<BaseReq>) field.get(null);
        sent.clear();
        PreferencesUtils.set(context, "social_weixin_appid", "wx1");
        WeixinUtils.openMiniprogram(context, "gh_1", "pages/index", 2);
        assertTrue(sent.isEmpty());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(weixin);
        WeixinUtils.openMiniprogram(context, "gh_1", "pages/index", 2);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_1", req.userName);
        assertEquals("pages/index", req.path);
        assertEquals(2, req.miniprogramType);
    }
}
