/*
 * Opens WeChat from the app, either at its scanner screen through an intent that EasyTypeAction
 * builds or at a mini program through the WeChat OpenSDK. The short openMiniprogram takes the
 * target id from decrypted config and the type from preferences (0 when unset), then hands off to
 * the long form. The long form returns without doing anything unless WeChat is installed, the SDK
 * class is present and the app id, user name and path are all non-empty.
 */
package cn.drabevex.easyandroid.util.weixin;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinUtils {
    public static void openScan(Context context) {
        EasyTypeAction.startAction(context, "", "class", "com.tencent.mm.ui.LauncherUI", "pkgname=com.tencent.mm&LauncherUI.From.Scaner.Shortcut=true&_boolean=LauncherUI.From.Scaner.Shortcut&_flags=335544320");
    }

    public static void openMiniprogram(Context context, String path) {
        openMiniprogram(context, ConfigUtils.getDecryptConfig(context, "social_weixin_miniapp_ghid"), path, PreferencesUtils.get(context, "social_weixin_miniapp_type", 0));
    }

    public static void openMiniprogram(Context context, String userName, String path, int miniprogramType) {
        String appId = ConfigUtils.getConfig(context, "social_weixin_appid");
        // The hasClass check lets this return quietly when the OpenSDK is not bundled, instead of
        // going on to use IWXAPI.
        if (!AppUtils.hasInstall(context, "com.tencent.mm") || !ClassUtils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI") || TextUtils.isEmpty(appId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniprogramType;
        api.sendReq(req);
    }
}
