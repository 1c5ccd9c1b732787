/*
 * Runs the app's main screen on top of an interstitial-ad activity base. onCreate inflates the
 * layout and reads the needPreload extra, and onInitData then does start-up work in order: a
 * signing-certificate check that can end the activity, preference writes, push setup, web
 * fragments placed into a placeholder layout, background cache cleanup, dynamic shortcuts, a
 * floating home button, and popups. The instance flag dialogShown is shared across the popup
 * steps, so the home dialog, the interstitial and the notification prompt exclude one another. The
 * back key becomes a rate-app invite or an exit prompt, and onResume relaunches the app when a
 * restart_app preference is set.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import cn.drabevex.adplus.AdPlusInterstitialActivity;
import cn.drabevex.adplus.ump.GoogleUmpUtils;
import cn.drabevex.android.R;
import cn.drabevex.android.notification.NotificationHttpClient;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadHttpClient;
import cn.drabevex.android.push.PushHttpClient;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.util.CertificateUtils;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.MarketUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasyMainActivity extends AdPlusInterstitialActivity {
    /**
     * When true, the back key opens a confirm-exit dialog; when false, it goes to the double-click
     * exit helper. It is protected, so subclasses can change it.
     */
    protected boolean showExitDialog = true;
    /**
     * Set by the first popup that appears in onInitData and never reset in this class, so later
     * popup steps in the same instance are skipped.
     */
    protected boolean dialogShown = false;
    /**
     * When true, onInitData chains a token login into a preload request.
     */
    protected boolean needPreload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Defaults to false when the launching intent has no needPreload extra.
        needPreload = BundleUtils.getExtra(getIntent(), "needPreload", false);
    }

    @Override
    public void onInitData() {

        // The SHA-1 of the signing certificate is compared with the decrypted app_signature config
        // value. In a non-debug build a mismatch finishes the activity and returns, so none of the
        // later start-up steps run. Debug builds skip the comparison entirely.
        String sign = CertificateUtils.getCertificateSHA1(activity);
        String sign2 = ConfigUtils.getConfig(activity, "app_signature");
        if (!AppUtils.isAppInDebug(activity) && !TextUtils.equals(sign, EasyJinUtils.aesDecrypt(sign2))) {
            finish();
            return;
        }

        // Counterpart to the release call in onDestroy and to the result forwarding in
        // onActivityResult.
        SocialUtils.initSocial(getApplicationContext());

        // The version code is stored as a string, not a number, so anything that reads this key
        // must parse it.
        PreferencesUtils.set(activity, "last_ver_code", "" + PackageManagerUtils.getVersionCode(activity));
        // Builds a temporary WebView only to read its default user-agent. WebView construction
        // needs the UI thread, so this step cannot move into the io-scheduled chain below.
        PreferencesUtils.set(activity, "user_agent", "" + new WebView(activity).getSettings().getUserAgentString());
        PushAgentUtils.registerPushAgent(getApplicationContext(), null);
        PushHttpClient.subscribeTopicTags(activity, "brand", null);

        // A remote home page is placed only when home_magic_url is non-empty and a resource id
        // named home_magic_layout exists. A getId result of 0 or less is treated as no such id.
        if (!TextUtils.isEmpty(PreferencesUtils.get(activity, "home_magic_url", "")) && ResourceUtils.getId(activity, "home_magic_layout") > 0) {
            String magicUrl = PreferencesUtils.get(activity, "home_magic_url", "");
            int layoutId = ResourceUtils.getId(activity, "home_magic_layout");
            View magicView = ViewFindUtils.findView(activity, layoutId);
            // The placeholder's content is replaced only if the view exists, is a ViewGroup, is
            // not currently visible, and the URL is http or https. commitNowAllowingStateLoss runs
            // the transaction at once and does not throw if state was already saved.
            if (magicView != null && URLUtil.isNetworkUrl(magicUrl) && magicView.getVisibility() != View.VISIBLE && magicView instanceof ViewGroup) {
                getSupportFragmentManager().beginTransaction()
                        .replace(layoutId, new EasyWebFragment().put("url", magicUrl))
                        .commitNowAllowingStateLoss();
            }
        }


        // Fallback for the same placeholder when the cache file directory is missing or empty.
        // listFiles returns null for a missing directory or an I/O error, so the null check has to
        // come before the length check.
        File cacheFileDir = new File(CacheUtils.getCacheFileDir(activity));
        if ((!cacheFileDir.exists() || cacheFileDir.listFiles() == null || cacheFileDir.listFiles().length <= 0) && ResourceUtils.getId(activity, "home_magic_layout") > 0) {
            int layoutId = ResourceUtils.getId(activity, "home_magic_layout");
            View magicView = ViewFindUtils.findView(activity, layoutId);
            // Fixed fallback address; it has to pass the same network-URL and view checks as the
            // stored one.
            String defaultUrl = "https://company.example";
            if (magicView != null && URLUtil.isNetworkUrl(defaultUrl) && magicView.getVisibility() != View.VISIBLE && magicView instanceof ViewGroup) {
                getSupportFragmentManager().beginTransaction()
                        .replace(layoutId, new EasyWebFragment().put("url", defaultUrl))
                        .commitNowAllowingStateLoss();
            }
        }

        // The unread count is fetched only when show_notification_info is exactly the string 1;
        // any other value, including the default 0, skips the request.
        if (TextUtils.equals(PreferencesUtils.get(activity, "show_notification_info", "0"), "1")) {
            NotificationHttpClient.notificationUnReadQty(activity);
        }

        // Runs disk and media cleanup on an io thread, using a dummy emitted value so that map can
        // carry the work. Both subscriber callbacks are empty, so any failure is swallowed and the
        // result is ignored.
        Observable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer s) throws Throwable {
                        // The data directory is given an age limit of 86400 and the tmp directory
                        // is given -1, so the helper clears the two directories under different
                        // rules.
                        CacheUtils.clearCache(activity, CacheUtils.getCacheDataDir(activity), 86400);
                        CacheUtils.clearCache(activity, CacheUtils.getCacheTmpDir(activity), -1);

                        // Removes MediaStore image rows whose description equals this app's
                        // package name. Any exception thrown here ends up in the empty error
                        // consumer.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DESCRIPTION + "= '" + getPackageName() + "'", null);

                        return 1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer number) throws Throwable {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                });

        // Dynamic shortcuts need API 25 (N_MR1). On older devices, or when shortcut_enable is not
        // 1, the shortcuts already published are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && TextUtils.equals(PreferencesUtils.get(activity, "shortcut_enable", "0"), "1")) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            // Reads up to three slots, shortcut_1 to shortcut_3. Empty or incomplete slots are
            // skipped, so the list can hold anywhere from 0 to 3 entries.
            for (int i = 1; i <= 3; i++) {
                String shortcutArgs = PreferencesUtils.get(activity, "shortcut_" + i, "");
                if (!TextUtils.isEmpty(shortcutArgs)) {
                    ArrayMap<String, String> args = ArgsParseUtils.parseArgs(shortcutArgs);
                    // A slot is kept only if it has id, shortlabel, longlabel and classname, plus
                    // an iconid that names an existing drawable. For example, a slot with every
                    // key but an iconid naming a missing drawable is dropped. The pkgname key is
                    // optional and defaults to this app's package.
                    if (args != null && args.size() > 0 && args.containsKey("id")
                            && args.containsKey("shortlabel") && args.containsKey("longlabel")
                            && args.containsKey("iconid") && ResourceUtils.getDrawableId(activity, args.get("iconid")) > 0
                            && args.containsKey("classname")) {
                        // The raw slot string goes out as the args extra, so the target activity
                        // receives every key in the slot, not only the ones used to build the
                        // shortcut.
                        ShortcutInfo.Builder shortcutInfo = new ShortcutInfo.Builder(activity, args.get("id"))
                                .setShortLabel(args.get("shortlabel"))
                                .setLongLabel(args.get("longlabel"))
                                .setIcon(Icon.createWithResource(activity, ResourceUtils.getDrawableId(activity, args.get("iconid"))))
                                .setIntent(new Intent(Intent.ACTION_VIEW)
                                        .setClassName(args.containsKey("pkgname") ? args.get("pkgname") : getPackageName(), args.get("classname"))
                                        .putExtra("args", shortcutArgs));//利用args传递参数
                        shortcutInfoList.add(shortcutInfo.build());
                    }
                }
            }
            // setDynamicShortcuts replaces the whole published set, so an empty list removes all
            // dynamic shortcuts left from earlier runs.
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }

        // The floating button is shown only when both the type and action preferences are set and
        // a home_button_image id exists. The image URL may be empty; image_default is passed as
        // the fallback drawable.
        if (!TextUtils.isEmpty(PreferencesUtils.get(activity, "home_button_type", "")) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_button_action", "")) && ResourceUtils.getId(activity, "home_button_image") > 0) {
            String homeButtonImg = PreferencesUtils.get(activity, "home_button_img", "");
            int buttonImageId = ResourceUtils.getId(activity, "home_button_image");
            ViewFindUtils.setImageUrl(view, buttonImageId, activity, homeButtonImg, R.drawable.image_default);
            ViewFindUtils.setVisibility(view, R.id.home_button_layout, View.VISIBLE);

            // The delete control only hides the layout. Nothing is saved, so the button comes back
            // the next time onInitData runs.
            ViewFindUtils.setOnClickListener(view, R.id.home_button_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewFindUtils.setVisibility(view, R.id.home_button_layout, View.GONE);
                }
            });
            ViewFindUtils.setOnClickListener(view, R.id.home_button_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preferences are read when the button is clicked rather than when the
                    // listener is set, so values changed after start-up take effect.
                    String homeButtonTitle = PreferencesUtils.get(activity, "home_button_title", "");
                    String homeButtonType = PreferencesUtils.get(activity, "home_button_type", "");
                    String homeButtonAction = PreferencesUtils.get(activity, "home_button_action", "");
                    String homeButtonArgs = PreferencesUtils.get(activity, "home_button_args", "");
                    String homeButtonAppid = PreferencesUtils.get(activity, "home_button_appid", "");
                    String homeButtonGhid = PreferencesUtils.get(activity, "home_button_ghid", "");
                    EasyTypeAction.startAction(activity, homeButtonTitle, homeButtonType, homeButtonAction, homeButtonArgs, homeButtonAppid, homeButtonGhid);
                }
            });
        }

        // The home dialog is skipped if a popup has already appeared, for VIP users, when ads are
        // off, or when the dialog type or action is empty.
        if (!dialogShown && !UserBaseUtils.isVip(activity) && EasyPreferences.isShowAD(activity) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_dialog_type", "")) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "home_dialog_action", ""))) {
            String homeDialogTitle = PreferencesUtils.get(activity, "home_dialog_title", "");
            String homeDialogContent = PreferencesUtils.get(activity, "home_dialog_content", "");
            String homeDialogImage = PreferencesUtils.get(activity, "home_dialog_img", "");
            String homeDialogBigImg = PreferencesUtils.get(activity, "home_dialog_big_img", "");
            String homeDialogType = PreferencesUtils.get(activity, "home_dialog_type", "");
            String homeDialogAction = PreferencesUtils.get(activity, "home_dialog_action", "");
            String homeDialogArgs = PreferencesUtils.get(activity, "home_dialog_args", "");
            String homeDialogAppid = PreferencesUtils.get(activity, "home_dialog_appid", "");
            String homeDialogGhid = PreferencesUtils.get(activity, "home_dialog_ghid", "");
            // The interval is in milliseconds and defaults to 10000. Example: last shown at
            // 1,000,000 and now 1,005,000 gives a gap of 5000, which is not above 10000, so
            // nothing shows; at 1,011,000 the gap is 11000 and the dialog shows.
            int homeDialogShowInterval = PreferencesUtils.get(activity, "home_dialog_show_interval", 10 * 1000);
            long homeDialogLastShowTime = PreferencesUtils.get(activity, "home_dialog_last_show_time", 0L);
            if ((System.currentTimeMillis() - homeDialogLastShowTime) > homeDialogShowInterval) {
                // The flag and the timestamp are set before the dialog is shown, so the interval
                // restarts even if the user dismisses it at once.
                dialogShown = true;
                PreferencesUtils.set(activity, "home_dialog_last_show_time", System.currentTimeMillis());
                // A non-empty big image picks the image dialog, which is not given the content
                // text or the small image. Otherwise the text dialog with look and cancel buttons
                // is used.
                if (!TextUtils.isEmpty(homeDialogBigImg)) {
                    EasyTypeImageDialogFragment.newInstance().title(homeDialogTitle).img(homeDialogBigImg).type(homeDialogType).action(homeDialogAction).args(homeDialogArgs).appid(homeDialogAppid).ghid(homeDialogGhid).ad(true).cancelable(false).show(activity);
                } else {
                    EasyTypeDialogFragment.newInstance().title(homeDialogTitle).content(homeDialogContent).img(homeDialogImage).type(homeDialogType).action(homeDialogAction).args(homeDialogArgs).appid(homeDialogAppid).ghid(homeDialogGhid).positiveButton(R.string.dialog_look, null).negativeButton(android.R.string.cancel, null).cancelable(false).show(activity);
                }
            }
        }

        // Whichever popup runs first claims dialogShown. The interstitial claims the slot only when
        // no home dialog was shown and it is asked for.
        if (!dialogShown) {
            dialogShown = super.showInterstitialAd();
        }

        // The notification prompt requires all of these: no earlier popup, not in store-verify
        // mode, a non-empty UMENG_MESSAGE_SECRET meta-data, no stored ignore choice,
        // app_open_times mod 4 equal to 3, and notifications turned off. Open counts 3, 7 and 11
        // qualify; 4 and 8 do not.
        if (!dialogShown && !EasyPreferences.isStoreVerify(activity)
                && !TextUtils.isEmpty(PackageManagerUtils.getMetaDataValue(activity, "UMENG_MESSAGE_SECRET"))
                && PreferencesUtils.get(activity, "notification_enable_ignore", 0) == 0
                && PreferencesUtils.get(activity, "app_open_times", 0) % 4 == 3
                && !PushNotificationUtils.areNotificationsEnabled(activity, null)) {
            dialogShown = true;
            // times is read once and captured by both buttons. From 10 opens on, cancel becomes an
            // ignore button that stores notification_enable_ignore=1 and stops later prompts. The
            // first count where this happens is 11, the first value of at least 10 that leaves 3
            // mod 4.
            int times = PreferencesUtils.get(activity, "app_open_times", 0);
            EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.tips_notification_enable_message)
                    .positiveButton(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // 1234 is the request code; its result comes back through
                            // onActivityResult, which passes it to super and to SocialUtils.
                            EasyPermission.startAppNotificationSettings(activity, 1234);
                        }
                    })
                    .negativeButton((times >= 10) ? R.string.tips_notification_enable_ignore : android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            if (times >= 10) {
                                PreferencesUtils.set(activity, "notification_enable_ignore", 1);
                            }
                        }
                    })
                    .show(activity);
        }

        // A splash target from the intent runs only when both the splash_type and splash_action
        // extras exist; the other extras default to empty strings. This step does not check
        // dialogShown.
        if (BundleUtils.hasExtra(getIntent(), "splash_type") && BundleUtils.hasExtra(getIntent(), "splash_action")) {
            String splashTitle = BundleUtils.getExtra(getIntent(), "splash_title", "");
            String splashType = BundleUtils.getExtra(getIntent(), "splash_type", "");
            String splashAction = BundleUtils.getExtra(getIntent(), "splash_action", "");
            String splashArgs = BundleUtils.getExtra(getIntent(), "splash_args", "");
            String splashAppid = BundleUtils.getExtra(getIntent(), "splash_appid", "");
            String splashGhid = BundleUtils.getExtra(getIntent(), "splash_ghid", "");
            EasyTypeAction.startAction(activity, splashTitle, splashType, splashAction, splashArgs, splashAppid, splashGhid);
        }


        if (needPreload) {
            // Logs in with the stored token, then asks for the preload list on an io thread. The
            // subscriber ignores both the returned list and any error.
            UserBaseHttpClient.tokenLogin(activity).observeOn(Schedulers.io()).flatMap(new Function<JsonObject, ObservableSource<EasyListEvent<Preload>>>() {
                @Override
                public ObservableSource<EasyListEvent<Preload>> apply(JsonObject userToken) throws Throwable {
                    return PreloadHttpClient.preloadList(activity);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> liveEvent) throws Throwable {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                }
            });
        }

        // The consent-form helper is called only when the UMENG_CHANNEL meta-data matches this
        // channel name, ignoring case.
        if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            GoogleUmpUtils.loadAndShowConsentFormIfRequired(activity, null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When restart_app is 1, the flag is cleared first so that the new instance's onResume
        // does not trigger another relaunch. The app's launch intent is then started with the
        // clear-task flag, and this activity finishes.
        if (!ActivityUtils.isDestroyed(activity) && PreferencesUtils.get(activity, "restart_app", 0) == 1) {
            PreferencesUtils.set(activity, "restart_app", 0);
            startActivity(PackageManagerUtils.getLaunchIntentForPackage(activity, getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialogs in onKeyDown call this to perform the actual exit, using the hold and
        // zoom-out animation pair.
        finish(R.anim.easy_hold, R.anim.easy_zoom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The stored value must be a numeric string, because Integer.parseInt throws on
            // anything else; the default "0" always parses.
            long lastVerCode = Integer.parseInt(PreferencesUtils.get(activity, "back_comment_invite_ver_code", "0"));
            long curVerCode = PackageManagerUtils.getVersionCode(activity);
            // The invite is offered at most once per app version. Once it shows, the current
            // version code is stored, and lastVerCode then equals curVerCode until the app is
            // updated.
            if (lastVerCode < curVerCode && !EasyPreferences.isStoreVerify(activity)) {
                PreferencesUtils.set(activity, "back_comment_invite_show_times", PreferencesUtils.get(activity, "back_comment_invite_show_times", 0) + 1);
                int back_comment_invite_mod_num = PreferencesUtils.get(activity, "back_comment_invite_mod_num", 5);
                // The counter goes up before the test, so with the default mod of 5 the dialog
                // appears when count % 6 == 5, that is, on the fifth back press. The counter is
                // never reset, so after an update the next show comes at the next count that
                // leaves remainder 5.
                if (PreferencesUtils.get(activity, "back_comment_invite_show_times", 0) % (back_comment_invite_mod_num + 1) == back_comment_invite_mod_num) {
                    PreferencesUtils.set(activity, "back_comment_invite_ver_code", curVerCode);
                    EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice)
                            .content(R.string.comment_invite_content)
                            .positiveButton(R.string.comment_invite_ok, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    MarketUtils.openAppDetail(activity);
                                }
                            })
                            .neutralButton(R.string.comment_invite_feedback, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "custom=from_main_activity");
                                }
                            })
                            .negativeButton(R.string.dialog_exit, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    onBackPressed();
                                }
                            })
                            .show(activity);
                    // Returning true consumes the key, so neither the exit prompt nor the default
                    // back handling runs for this press.
                    return true;
                }
            }


            if (showExitDialog) {
                EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice)
                        .content(R.string.tips_sure_to_exit)
                        .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                onBackPressed();
                            }
                        })
                        .negativeButton(android.R.string.cancel, null)
                        .show(activity);
            } else {
                //点两次退出
                ClickUtils.doubleClickExit(activity, getString(R.string.tips_click_again_to_exit));
            }

            // The back key is consumed in both branches, so the framework's default back handling
            // never runs for it here.
            return true;
        }

        // Every key other than back falls through to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the social helper after super, including request 1234 from the
        // notification prompt.
        SocialUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart to initSocial in onInitData.
        SocialUtils.release(activity);
    }

    @Override
    public void setStatusBar(int color, View statusBarView) {
        super.setStatusBar(color, statusBarView);
    }

    @Override
    public void setNavigationBar(int bgColor, View marginView, View paddingView) {
        // When the layout has main_bottomnavbar, the bar is coloured snowColor and that view takes
        // the place of the caller's margin view. Otherwise the arguments are passed through
        // unchanged.
        if (ViewFindUtils.findView(view, R.id.main_bottomnavbar) != null) {
            super.setNavigationBar(ContextCompat.getColor(activity, R.color.snowColor), ViewFindUtils.findView(view, R.id.main_bottomnavbar), paddingView);
        } else {
            super.setNavigationBar(bgColor, marginView, paddingView);
        }
    }
}
