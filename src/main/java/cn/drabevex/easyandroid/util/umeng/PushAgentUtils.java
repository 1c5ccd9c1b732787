/*
 * Wraps the Umeng push SDK in static helpers. Most entry points first require the stored
 * policy-agreement flag to equal 1 and the PushAgent class to be loadable; otherwise they do
 * nothing or return an empty or false result. registerPushAgent installs click and message
 * handlers, registers the device, caches the token, then enables push and binds a stored alias.
 * Both handlers pass the message's custom string to dealWithCustom, which parses it into a key
 * map. It then either posts a local notification through showPushNotification, whose tap target
 * comes from getPendingIntent, or starts the action at once through EasyTypeAction. Topic
 * subscription goes to Huawei push when that is supported, is refused when Oppo push is present,
 * and otherwise uses Umeng tags.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;

import java.io.File;

import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.EasyTypeActionActivity;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.http.utils.FileDownloadUtils;
import cn.drabevex.easyandroid.huawei.HuaweiPushUtils;
import cn.drabevex.easyandroid.oppo.OppoPushUtils;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.character.HtmlUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.util.image.ImageUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PushAgentUtils {

    /**
     * Looks the SDK up by class name, so callers can skip PushAgent calls when the Umeng
     * dependency is not packaged.
     */
    public static boolean isUmengPushSupport() {
        return ClassUtils.hasClass("com.umeng.message.PushAgent");
    }

    public static void onAppStart(Context context) {
        // Any stored value other than 1 leaves the SDK untouched.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }
        if (!isUmengPushSupport()) {return;}
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * The callback may be null. On a full success onSuccess fires twice, once after registration
     * and again after enable succeeds. onFailure can come from either stage. If consent or the SDK
     * is missing, neither method is ever called.
     */
    public static void registerPushAgent(Context context, PushAgentCallback callback) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }
        if (!isUmengPushSupport()) {return;}
        // The application context is used so the SDK singleton does not hold on to whatever
        // context the caller passed.
        final PushAgent pushAgent = PushAgent.getInstance(context.getApplicationContext());
        pushAgent.setPackageListenerEnable(false);
        pushAgent.setNotificationPlaySound(1);
        // A tap on a notification with a custom action runs the action directly through the
        // two-argument overload, which never posts a local notification.
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                dealWithCustom(context, msg.custom);
            }
        });
        // Custom messages are not displayed by the SDK itself. They pass true so dealWithCustom
        // may show them as local notifications when they carry pushTitle or pushMessage.
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                dealWithCustom(context, msg.custom, true);
            }
        });
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(final String deviceToken) {
                // The cached token is the fallback getDeviceToken returns when the SDK reports an
                // empty registration id.
                PreferencesUtils.set(context, "umeng_device_token", deviceToken);
                LogUtils.e("PushAgent register success , " + deviceToken);
                if (callback != null) {callback.onSuccess();}
                pushAgent.onAppStart();
                pushAgent.setNoDisturbMode(1, 0, 6, 0);
                pushAgent.enable(new UPushSettingCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e("PushAgent enable success , " + deviceToken);
                        if (callback != null) {callback.onSuccess();}
                        // The alias comes from the umeng_push_alias preference. When it is unset
                        // the default is empty, so addAlias returns without binding anything.
                        addAlias(context.getApplicationContext(), PreferencesUtils.get(context.getApplicationContext(), "umeng_push_alias", ""), "yiyuan");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorDesc) {
                        LogUtils.e("PushAgent enable failure , " + errorCode + " - " + errorDesc);
                        if (callback != null) {callback.onFailure(errorCode, errorDesc);}
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                // The cache is cleared on failure so getDeviceToken cannot fall back to a token
                // from an earlier successful registration.
                PreferencesUtils.set(context, "umeng_device_token", "");
                LogUtils.e("PushAgent register failure , " + errorCode + " - " + errorDesc);
                if (callback != null) {callback.onFailure(errorCode, errorDesc);}
            }
        });
    }

    /**
     * Used for notification clicks: the action always runs immediately and no local notification
     * is built.
     */
    public static void dealWithCustom(Context context, String custom) {
        dealWithCustom(context, custom, false);
    }

    /**
     * Returns at once. The parsed action runs later on the main thread, because the single item is
     * emitted on the io scheduler and observed on the main thread.
     */
    public static void dealWithCustom(final Context context, final String custom, final boolean showPushNotification) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }
        if (!isUmengPushSupport()) {return;}
        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer v) throws Throwable {
                // Any exception from parsing, the Wi-Fi check or the action ends handling of this
                // message, with nothing logged.
                try {
                    LogUtils.d("PushAgent msg.custom ： " + custom);
                    // A null map, or one with no "type" key, means the message is ignored.
                    ArrayMap<String, String> argsMap = ArgsParseUtils.parseArgs(custom);
                    if (argsMap != null && argsMap.containsKey("type")) {
                        // When no "args" value is present, the whole raw custom string becomes
                        // args, so the target still receives the full payload.
                        if (TextUtils.isEmpty(argsMap.get("args"))) {
                            argsMap.put("args", custom);
                        }
                        // A download message is dropped when Wi-Fi is not connected, whether it
                        // would become a notification or a direct action.
                        if ("download".equalsIgnoreCase(argsMap.get("type"))) {
                            if (!NetworkUtils.isWifiConnected(context.getApplicationContext())) {
                                return;
                            }
                        }
                        // For example, a message with type=url and pushTitle set, received as a
                        // custom message while notifications are enabled, becomes a notification.
                        // The same payload arriving from a click, or arriving while notifications
                        // are disabled, starts the action immediately.
                        if ((!TextUtils.isEmpty(argsMap.get("pushTitle")) || !TextUtils.isEmpty(argsMap.get("pushMessage"))) && showPushNotification && PushNotificationUtils.areNotificationsEnabled(context.getApplicationContext(), null)) {
                            showPushNotification(context, argsMap);
                        } else {
                            EasyTypeAction.startAction(context, argsMap.get("title"), argsMap.get("type"), argsMap.get("action"), argsMap.get("args"), argsMap.get("appid"), argsMap.get("ghid"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
            }
        });
    }

    /**
     * Builds the tap intent first, then posts a notification tagged with msg_id whose title and
     * text are rendered from HTML. Without pushIcon it posts right away. With an icon, the image
     * is fetched on the io scheduler before posting on the main thread.
     */
    private static void showPushNotification(final Context context, final ArrayMap<String, String> map) {
        if (map == null) {return;}
        final PendingIntent intent = getPendingIntent(context, map);
        final String icon = TextUtils.isEmpty(map.get("pushIcon")) ? "" : map.get("pushIcon");
        if (TextUtils.isEmpty(icon)) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer v) throws Throwable {
                        PushNotificationUtils.with(context.getApplicationContext())
                                .tag(map.get("msg_id"))
                                .contentTitle(HtmlUtils.fromHtml(map.get("pushTitle")))
                                .contentText(HtmlUtils.fromHtml(map.get("pushMessage")))
                                .contentIntent(intent).send();

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                }
            });
        } else {
            Observable.just(1).map(new Function<Integer, String>() {
                @Override
                public String apply(Integer integer) throws Throwable {
                    // Only http or https values are downloaded, into the hidden image cache
                    // directory under the file name taken from the URL. Any other non-empty value
                    // yields an empty path, and the notification goes out without a large icon.
                    if (!TextUtils.isEmpty(icon) && URLUtil.isNetworkUrl(icon)) {
                        String imgName = FileUtils.getFileName(icon);
                        File imgFile = FileDownloadUtils.saveFile(context.getApplicationContext(), icon, CacheUtils.getCacheImgHideDir(context.getApplicationContext()), imgName);
                        return imgFile.getAbsolutePath();
                    } else {
                        return "";
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String imgFile) throws Throwable {
                    // An empty path means no image is available, so the notification is posted
                    // without a large icon.
                    if (TextUtils.isEmpty(imgFile)) {
                        PushNotificationUtils.with(context.getApplicationContext())
                                .tag(map.get("msg_id"))
                                .contentTitle(HtmlUtils.fromHtml(map.get("pushTitle")))
                                .contentText(HtmlUtils.fromHtml(map.get("pushMessage")))
                                .contentIntent(intent).send();
                    } else {
                        // Worked case: if the 120-bounded bitmap comes back 120 wide and 60 high,
                        // 120 > 90, so the image is decoded again within 720 bounds. At 120 by 90,
                        // 120 > 135 fails and the small bitmap is used.
                        Bitmap icon = ImageUtils.getScaledBitmap(imgFile, 120, 120);
                        // Wide images are reloaded at a larger size
                        if (icon.getWidth() > icon.getHeight() * 1.5) {
                            Bitmap wideIcon = ImageUtils.getScaledBitmap(imgFile, 720, 720);
                            PushNotificationUtils.with(context.getApplicationContext())
                                    .tag(map.get("msg_id"))
                                    .largeIcon(wideIcon)
                                    .contentTitle(HtmlUtils.fromHtml(map.get("pushTitle")))
                                    .contentText(HtmlUtils.fromHtml(map.get("pushMessage")))
                                    .contentIntent(intent).send();
                        } else {
                            PushNotificationUtils.with(context.getApplicationContext())
                                    .tag(map.get("msg_id"))
                                    .largeIcon(icon)
                                    .contentTitle(HtmlUtils.fromHtml(map.get("pushTitle")))
                                    .contentText(HtmlUtils.fromHtml(map.get("pushMessage")))
                                    .contentIntent(intent).send();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                // A failed download or decode still posts the notification, just without a large
                // icon, so the message is not lost.
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    PushNotificationUtils.with(context.getApplicationContext())
                            .tag(map.get("msg_id"))
                            .contentTitle(HtmlUtils.fromHtml(map.get("pushTitle")))
                            .contentText(HtmlUtils.fromHtml(map.get("pushMessage")))
                            .contentIntent(intent).send();
                }
            });
        }
    }


    /**
     * Picks the click target from "type". url opens the web screen with "action" as the URL, class
     * opens the named activity in "pkgname" or this app, and app launches the installed package
     * named by "action". Each of these needs a non-empty "action"; anything else falls back to the
     * generic action screen with all fields.
     */
    private static PendingIntent getPendingIntent(Context context, ArrayMap<String, String> map) {
        // Before Android 12 (S) the intent is one-shot. From S on, FLAG_IMMUTABLE is passed, since
        // that platform level requires an explicit mutability flag on every PendingIntent. The url
        // branch sends "action" as the url extra, alongside title and args.
        if (EasyTypeAction.TYPE_URL.equalsIgnoreCase(map.get("type")) && !TextUtils.isEmpty(map.get("action"))) {
            return PendingIntent.getActivity(
                    context.getApplicationContext(),
                    PushNotificationUtils.getPendingIntentRequestCode(context),
                    new Intent(context.getApplicationContext(), EasyWebActivity.class)
                    .putExtra("title", map.get("title"))
                    .putExtra("url", map.get("action"))
                    .putExtra("args", map.get("args")),
                    android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_IMMUTABLE);
        } else if (EasyTypeAction.TYPE_CLASS.equalsIgnoreCase(map.get("type")) && !TextUtils.isEmpty(map.get("action"))) {
            // The target package defaults to this app. A non-empty "pkgname" overrides it, and the
            // class name is passed through EasyTypeAction.exchangeClassName before use.
            String pkg = context.getApplicationContext().getPackageName();
            if (map.containsKey("pkgname") && !TextUtils.isEmpty(map.get("pkgname"))) {
                pkg = map.get("pkgname");
            }
            return PendingIntent.getActivity(
                    context.getApplicationContext(),
                    PushNotificationUtils.getPendingIntentRequestCode(context),
                    new Intent()
                    .setClassName(pkg, EasyTypeAction.exchangeClassName(context.getApplicationContext(), map.get("action")))
                    .putExtra("title", map.get("title"))
                    .putExtra("args", map.get("args")),
                    android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_IMMUTABLE);
        } else if (EasyTypeAction.TYPE_APP.equalsIgnoreCase(map.get("type")) && !TextUtils.isEmpty(map.get("action"))
                && PackageManagerUtils.getLaunchIntentForPackage(context.getApplicationContext(), map.get("action")) != null) {
            // The launch intent is looked up once in the condition and again here. If the package
            // has no launch intent, control falls through to the generic screen.
            return PendingIntent.getActivity(
                    context.getApplicationContext(),
                    PushNotificationUtils.getPendingIntentRequestCode(context),
                    PackageManagerUtils.getLaunchIntentForPackage(context.getApplicationContext(), map.get("action"))
                            .putExtra("title", map.get("title"))
                            .putExtra("args", map.get("args")),
                    android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_IMMUTABLE);
        }
        // The fallback carries type and action as extras, in addition to title and args, so
        // EasyTypeActionActivity receives the same fields that startAction gets.
        return PendingIntent.getActivity(
                context.getApplicationContext(),
                PushNotificationUtils.getPendingIntentRequestCode(context),
                new Intent(context.getApplicationContext(), EasyTypeActionActivity.class)
                .putExtra("title", map.get("title"))
                .putExtra("type", map.get("type"))
                .putExtra("action", map.get("action"))
                .putExtra("args", map.get("args")),
                android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_IMMUTABLE);
    }
    /**
     * The callback may be null. With no consent or no SDK it is never invoked.
     */
    public static void disable(Context context, final PushAgentCallback callback) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }
        if (!isUmengPushSupport()) {return;}
        PushAgent.getInstance(context.getApplicationContext()).disable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d("PushAgent disable success");
                if (callback != null) {callback.onSuccess();}
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                LogUtils.d("PushAgent disable failure");
                if (callback != null) {callback.onFailure(errorCode, errorDesc);}
            }
        });
    }

    /**
     * Prefers the SDK's current registration id and falls back to the token cached at
     * registration. Returns "" when consent or the SDK is missing, or when neither source has a
     * value.
     */
    public static String getDeviceToken(Context context) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return "";
        }
        if (!isUmengPushSupport()) {return "";}
        final String deviceToken = PushAgent.getInstance(context.getApplicationContext()).getRegistrationId();
        return TextUtils.isEmpty(deviceToken) ? PreferencesUtils.get(context, "umeng_device_token", "") : deviceToken;
    }

    /**
     * An empty alias or type makes no SDK call. The outcome is only logged and is not reported to
     * the caller.
     */
    public static void addAlias(Context context, String alias, String type) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }
        if (!isUmengPushSupport()) {return;}
        if (TextUtils.isEmpty(alias)) {return;}
        if (TextUtils.isEmpty(type)) {return;}
        PushAgent.getInstance(context.getApplicationContext()).addAlias(alias, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d("PushAgent addAlias " + isSuccess + " , " + message);
            }
        });
    }

    /**
     * Mirrors addAlias: an empty alias or type is ignored, and the result is only logged.
     */
    public static void deleteAlias(Context context, String alias, String type) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }
        if (!isUmengPushSupport()) {return;}
        if (TextUtils.isEmpty(alias)) {return;}
        if (TextUtils.isEmpty(type)) {return;}
        PushAgent.getInstance(context.getApplicationContext()).deleteAlias(alias, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d("PushAgent removeAlias " + isSuccess + " , " + message);
            }
        });
    }


    /**
     * A true return only means the request was handed to Huawei or Umeng, not that it succeeded.
     * The result reaches the consumer asynchronously, as code 0 on success or -1 on failure, with
     * the result status. The Huawei branch runs before the SDK and empty-topic checks, so it
     * receives the topic unchecked. When Oppo push is present it returns false without
     * subscribing.
     */
    public static boolean subscribeTopicTags(Context context, String topic, Consumer<EasyBaseEvent> consumer) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return false;
        }
        if (HuaweiPushUtils.isHuaweiPushSupport(context)) {
            HuaweiPushUtils.subscribeTopicTags(context, topic, consumer);
            return true;
        } else if (OppoPushUtils.isOppoPushSupport()) {
            return false;
        }
        if (!isUmengPushSupport()) {return false;}
        if (TextUtils.isEmpty(topic)) {return false;}
        PushAgent.getInstance(context.getApplicationContext()).getTagManager().addTags(new UPushTagCallback<ITagManager.Result>() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                LogUtils.d("PushAgent subscribeTopicTags " + isSuccess + " , " + result);
                if (consumer != null) {
                    try {
                        // An exception from building the event, such as a null result, or from the
                        // consumer itself, is caught here, so nothing propagates back into the SDK
                        // callback.
                        consumer.accept(new EasyBaseEvent(isSuccess ? 0 : -1, result.status));
                    } catch (Throwable e) {
                    }
                }
            }
        }, topic);
        return true;
    }

    /**
     * Same routing and return meaning as subscribeTopicTags, but removes the tag instead of adding
     * it.
     */
    public static boolean unsubscribeTopicTags(Context context, String topic, Consumer<EasyBaseEvent> consumer) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return false;
        }
        if (HuaweiPushUtils.isHuaweiPushSupport(context)) {
            HuaweiPushUtils.unsubscribeTopicTags(context, topic, consumer);
            return true;
        } else if (OppoPushUtils.isOppoPushSupport()) {
            return false;
        }
        if (!isUmengPushSupport()) {return false;}
        if (TextUtils.isEmpty(topic)) {return false;}
        PushAgent.getInstance(context.getApplicationContext()).getTagManager().deleteTags(new UPushTagCallback<ITagManager.Result>() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                LogUtils.d("PushAgent unsubscribeTopicTags " + isSuccess + " , " + result);
                if (consumer != null) {
                    try {
                        // As in subscribeTopicTags, a null result or a throwing consumer is caught
                        // and the event is dropped.
                        consumer.accept(new EasyBaseEvent(isSuccess ? 0 : -1, result.status));
                    } catch (Throwable e) {
                    }
                }
            }
        }, topic);
        return true;
    }


    /**
     * Reports the outcome of registration, enabling or disabling. For registration, onSuccess can
     * arrive twice, once after registration and once after enable succeeds.
     */
    public interface PushAgentCallback {
        void onSuccess();
        void onFailure(String errorCode, String errorDesc);
    }

}
