/*
 * Registers the app with the Heytap push service and keeps the returned register ID in preferences
 * under "brand_token". registerPushAgent does nothing unless the policy-agreement flag equals 1
 * and isOppoPushSupport passes. It then reads the decrypted app key and secret from config,
 * initialises the SDK, registers with a callback and requests notification permission. The
 * callback checks the agreement and device support again before touching the stored token. It
 * writes the ID on register success and clears it on register failure or unregister success. The
 * remaining callbacks only log.
 */
package cn.drabevex.easyandroid.oppo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushUtils {

    /**
     * Requires all three conditions: API level 25 (N_MR1) or higher, the Heytap SDK class present
     * at runtime, and a device that DeviceUtils reports as Oppo. The class check keeps the SDK an
     * optional dependency.
     */
    public static boolean isOppoPushSupport(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && ClassUtils.hasClass("com.heytap.msp.push.HeytapPushManager") && DeviceUtils.isOppoDevice();
    }

    public static void registerPushAgent(final Context context) {
        // Only an agreement value of exactly 1 counts as consent; any other value skips
        // registration entirely.
        if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isOppoPushSupport()){
            return;
        }
        final String appkey = ConfigUtils.getDecryptConfig(context, "push_oppo_appkey");
        final String appsecret = ConfigUtils.getDecryptConfig(context, "push_oppo_appsecret");
        // If either credential is missing, nothing is initialised and the stored token is left as
        // it was.
        if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(appsecret)) {
            try {
                // The SDK is given the application context, while the callback below still uses
                // the caller's context for preferences and the agreement check.
                HeytapPushManager.init(context.getApplicationContext(), true);
                HeytapPushManager.register(context.getApplicationContext(), appkey, appsecret, new ICallBackResultService() {
                    @Override
                    public void onRegister(int code, String registerID, String packageName, String mSdkVersion) {
                        // A code of 0 is treated as success; any other code counts as failure.
                        if (code == 0) {
                            // The agreement is checked again because the callback arrives
                            // asynchronously and consent may have been withdrawn since register
                            // was called.
                            if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1){
                                return;
                            }
                            if(isOppoPushSupport()) {
                                PreferencesUtils.set(context, "brand_token", registerID);
                            }
                            LogUtils.e("Oppo push onRegister success , registerId:" + registerID);
                        } else {
                            if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1){
                                return;
                            }
                            if(isOppoPushSupport()) {
                                // A failed registration clears the token to an empty string, so an
                                // earlier ID is not kept.
                                PreferencesUtils.set(context, "brand_token", "");
                            }
                            LogUtils.e("Oppo push onRegister fail , code=" + code + ", registerID=" + registerID);
                        }
                    }

                    @Override
                    public void onUnRegister(int code, String packageName, String mSdkVersion) {
                        if (code == 0) {
                            if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1){
                                return;
                            }
                            if(isOppoPushSupport()) {
                                // A successful unregister also clears the token; a failed one only
                                // logs and leaves it in place.
                                PreferencesUtils.set(context, "brand_token", "");
                            }
                            LogUtils.e("Oppo push onUnRegister success , code=" + code);
                        } else {
                            LogUtils.e("Oppo push onUnRegister fail , code=" + code);
                        }
                    }

                    @Override
                    public void onGetPushStatus(final int code, int status) {
                        // Success is logged only when both code and status are 0.
                        if (code == 0 && status == 0) {
                            LogUtils.e("Oppo push onGetPushStatus success, code=" + code + ", status=" + status);
                        } else {
                            LogUtils.e("Oppo push onGetPushStatus fail, code=" + code + ", status=" + status);
                        }
                    }

                    @Override
                    public void onGetNotificationStatus(final int code, final int status) {
                        if (code == 0 && status == 0) {
                            LogUtils.e("Oppo push onGetNotificationStatus success, code=" + code + ", status=" + status);
                        } else {
                            LogUtils.e("Oppo push onGetNotificationStatus fail, code=" + code + ", status=" + status);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message, String packageName, String mSdkVersion) {
                        LogUtils.e("Oppo push onError , errorCode=" + errorCode + ", message=" + message+ ", packageName=" + packageName+ ", miniProgramPkg=" + mSdkVersion);
                    }

                    @Override
                    public void onSetPushTime(int code, String result) {
                        LogUtils.e("Oppo push onSetPushTime, code=" + code + ", result:" + result);
                    }
                });
                // Any exception from init, register or the permission request is caught and
                // discarded, so a failure here leaves no token and no log entry.
                HeytapPushManager.requestNotificationPermission();
            } catch (Exception ignored) {
            }
        }
    }
}
