/*
 * Builds the about screen by filling each labelled row from app configuration through ConfigUtils
 * and hiding any row whose value is blank. All row taps go to one onClick, which opens a URL, the
 * dialer, the clipboard or a social app. An unlabelled right title-bar action opens a dialog of
 * push and social-token actions; its items depend on which preference values are non-empty at tap
 * time. On the "google" channel the phone row is hidden, and a consent row appears only after a
 * Google UMP consent update reports that consent applies. onActivityResult and onDestroy hand off
 * to SocialUtils.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import cn.drabevex.adplus.ump.GoogleUmpUtils;
import cn.drabevex.android.R;
import cn.drabevex.android.push.PushHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.share.ShareUtils;
import cn.drabevex.easyandroid.util.system.ClipboardUtils;
import cn.drabevex.easyandroid.util.system.LanguageUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.android.ump.ConsentInformation;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于页面
 * 配置项 filing_number|weixin_name|weibo_name|qq_group_number|phone_number|url_website|url_agreement|url_policy|about_app_desc|about_company_name
 */
public class EasyAboutActivity extends EasyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // The layout may lack a title bar; in that case the null check skips the title, the back
        // action and the whole token menu.
        final TitleBar mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(R.string.setting_about);
            mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
            // The action has an empty label, so it shows no text. Its list is rebuilt on every
            // tap, so it always reflects the preferences stored at that moment.
            mTitleBar.setRightAction(new TitleBar.AbstractAction("") {
                @Override
                public void performAction(View view) {
                    // Optional items shift the positions of later items, so the click handler
                    // matches labels rather than indices. For example, "测试推送" is index 1 with no
                    // brand token and index 2 with one.
                    final List<String> list = new ArrayList();
                    list.add("复制DeviceToken");
                    final String brandToken = PreferencesUtils.get(activity, "brand_token", "");
                    if (!TextUtils.isEmpty(brandToken)) {
                        list.add("复制BrandToken");
                    }
                    list.add("测试推送");
                    list.add("启动推送");
                    final String weixin_accesstoken = PreferencesUtils.get(activity, "social_weixin_accesstoken", "");
                    if (!TextUtils.isEmpty(weixin_accesstoken)) {
                        list.add("微信AccessToken");
                    }
                    final String qq_accesstoken = PreferencesUtils.get(activity, "social_qq_accesstoken", "");
                    if (!TextUtils.isEmpty(qq_accesstoken)) {
                        list.add("QQ AccessToken");
                    }
                    final String sina_accesstoken = PreferencesUtils.get(activity, "social_sina_accesstoken", "");
                    if (!TextUtils.isEmpty(sina_accesstoken)) {
                        list.add("微博AccessToken");
                    }
                    EasyAlertDialogFragment.newInstance().items(list, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialogFragment, int i) {
                            if (TextUtils.equals(list.get(i), "复制DeviceToken")) {
                                // The copied text is the channel, then "_", then the token;
                                // channel "google" and token "abc" give "google_abc". An empty
                                // token copies nothing and shows no toast.
                                final String channel = PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL");
                                final String token = PushAgentUtils.getDeviceToken(getApplicationContext());
                                if (!TextUtils.isEmpty(token)) {
                                    ClipboardUtils.copyToClipboard(activity, channel + "_" + token, new ClipboardUtils.ClipboardListener<CharSequence>() {
                                        @Override
                                        public void onClipboard(int code, CharSequence result) {
                                            // The toast appears only when the clipboard listener
                                            // reports code 1 with a non-empty result, so the shown
                                            // text matches what was copied.
                                            if (code == 1 && !TextUtils.isEmpty(result)) {
                                                ToastUtils.show(activity, "DeviceToken已复制 " + channel + "_" + token);
                                            }
                                        }
                                    });
                                }
                            }
                            // Same flow as the DeviceToken item, but the token comes from the
                            // "brand_token" preference. The item is only listed when that
                            // preference is non-empty.
                            if (TextUtils.equals(list.get(i), "复制BrandToken")) {
                                final String channel = PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL");
                                final String token = PreferencesUtils.get(activity, "brand_token", "");
                                if (!TextUtils.isEmpty(token)) {
                                    ClipboardUtils.copyToClipboard(activity, channel + "_" + token, new ClipboardUtils.ClipboardListener<CharSequence>() {
                                        @Override
                                        public void onClipboard(int code, CharSequence result) {
                                            if (code == 1 && !TextUtils.isEmpty(result)) {
                                                ToastUtils.show(activity, "BrandToken已复制 " + channel + "_" + token);
                                            }
                                        }
                                    });
                                }
                            }
                            // Sends a push to this device's own DeviceToken with "go_app" as the
                            // target type. The toast shows the message from the returned event,
                            // and failures produce no message. Nothing is sent without a token.
                            if (TextUtils.equals(list.get(i), "测试推送")) {
                                final String token = PushAgentUtils.getDeviceToken(getApplicationContext());
                                if (!TextUtils.isEmpty(token)) {
                                    PushHttpClient.pushSend(activity, "测试推送", "你收到了一条推送消息", token, "", "go_app", "", "").observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                                        @Override
                                        public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                            ToastUtils.show(activity, easyBaseEvent.message);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                        }
                                    });
                                }
                            }
                            if (TextUtils.equals(list.get(i), "启动推送")) {
                                // With notifications enabled, this registers the push agent and
                                // subscribes to the "brand" topic tag. Otherwise it opens the
                                // app's notification settings with request code 1234, and
                                // onActivityResult passes that return on to SocialUtils.
                                if (PushNotificationUtils.areNotificationsEnabled(activity, getPackageName())) {
                                    PushAgentUtils.registerPushAgent(getApplicationContext(), null);
                                    PushHttpClient.subscribeTopicTags(getApplicationContext(), "brand", null);
                                } else {
                                    EasyPermission.startAppNotificationSettings(activity, 1234);
                                }
                            }
                            // The social token items copy the stored value as is, with no channel
                            // prefix, and confirm with a shared success string.
                            if (TextUtils.equals(list.get(i), "微信AccessToken")) {
                                final String token = PreferencesUtils.get(activity, "social_weixin_accesstoken", "");
                                ClipboardUtils.copyToClipboard(activity, token, new ClipboardUtils.ClipboardListener<CharSequence>() {
                                    @Override
                                    public void onClipboard(int code, CharSequence result) {
                                        if (code == 1 && !TextUtils.isEmpty(result)) {
                                            ToastUtils.show(activity, R.string.social_copy_success);
                                        }
                                    }
                                });
                            }
                            if (TextUtils.equals(list.get(i), "QQ AccessToken")) {
                                final String token = PreferencesUtils.get(activity, "social_qq_accesstoken", "");
                                ClipboardUtils.copyToClipboard(activity, token, new ClipboardUtils.ClipboardListener<CharSequence>() {
                                    @Override
                                    public void onClipboard(int code, CharSequence result) {
                                        if (code == 1 && !TextUtils.isEmpty(result)) {
                                            ToastUtils.show(activity, R.string.social_copy_success);
                                        }
                                    }
                                });
                            }
                            if (TextUtils.equals(list.get(i), "微博AccessToken")) {
                                final String token = PreferencesUtils.get(activity, "social_sina_accesstoken", "");
                                ClipboardUtils.copyToClipboard(activity, token, new ClipboardUtils.ClipboardListener<CharSequence>() {
                                    @Override
                                    public void onClipboard(int code, CharSequence result) {
                                        if (code == 1 && !TextUtils.isEmpty(result)) {
                                            ToastUtils.show(activity, R.string.social_copy_success);
                                        }
                                    }
                                });
                            }
                        }
                    }).show(activity);
                }
            });
        }

        // These listeners are set again in setText when the row is shown; if the value is blank,
        // the row is hidden and the listener cannot fire.
        ViewFindUtils.setOnClickListener(view, R.id.about_agreement, this);
        ViewFindUtils.setOnClickListener(view, R.id.about_policy, this);

        // The version label joins versionName and the channel, for example "V 1.2.0_google".
        ViewFindUtils.setText(view, R.id.about_app_version, "V " + PackageManagerUtils.getPackageInfo(activity).versionName + "_" + PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"));
        ViewFindUtils.setOnClickListener(view, R.id.about_filing_number, this);
        // The filing number value is wrapped in a span that colours it with easy_action_color; the
        // title stays in the default colour.
        setText(R.id.about_filing_number, activity.getString(R.string.about_filing_number), new Spanny(ConfigUtils.getConfig(activity, "filing_number"), new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.easy_action_color))));
        // Each row passes through setText below. Blank values hide the row, and URL values, such
        // as the website, agreement and policy, show only the title because the link opens on tap.
        setText(R.id.about_weixin, getString(R.string.about_weixin_tip), ConfigUtils.getConfig(activity, "weixin_name"));
        setText(R.id.about_weibo, getString(R.string.about_weibo_tip), ConfigUtils.getConfig(activity, "weibo_name"));
        setText(R.id.about_qq_group, getString(R.string.about_qq_group_tip), ConfigUtils.getConfig(activity, "qq_group_number"));
        setText(R.id.about_phone, getString(R.string.about_phone_tip), ConfigUtils.getConfig(activity, "phone_number"));
        setText(R.id.about_website, getString(R.string.about_website_tip), ConfigUtils.getConfig(activity, "url_website"));
        setText(R.id.about_agreement, getString(R.string.about_agreement), ConfigUtils.getConfig(activity, "url_agreement"));
        setText(R.id.about_policy, getString(R.string.about_policy), ConfigUtils.getConfig(activity, "url_policy"));
        // The description and company name are set directly, so they are not hidden when their
        // config is empty.
        ViewFindUtils.setText(view, R.id.about_app_desc, ConfigUtils.getConfig(activity, "about_app_desc"));
        ViewFindUtils.setText(view, R.id.about_company_name, ConfigUtils.getConfig(activity, "about_company_name"));

        // The same seven tappable rows get a background, using a 5dp radius converted to pixels,
        // and a text colour from the base-class helpers. These rows are styled even if setText has
        // hidden some of them.
        setViewBackground(true, DimenUtils.dp2px(activity, 5.0f), R.id.about_weixin, R.id.about_weibo, R.id.about_qq_group, R.id.about_website, R.id.about_phone, R.id.about_agreement, R.id.about_policy);
        setViewTextColor(R.id.about_weixin, R.id.about_weibo, R.id.about_qq_group, R.id.about_website, R.id.about_phone, R.id.about_agreement, R.id.about_policy);

        // The channel check ignores case. Outside this channel, the consent row keeps its layout
        // visibility and gets no click listener here.
        if ("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            // for Google UMP
            ViewFindUtils.setVisible(view, R.id.about_phone, false);
            GoogleUmpUtils.requestConsentInfoUpdate(activity, new GoogleUmpUtils.OnConsentInfoUpdateSuccess() {
                @Override
                public void onSuccess(ConsentInformation consentInformation) {
                    // The consent row is shown and made clickable only when the status is anything
                    // other than NOT_REQUIRED, so the consent form is reachable only where consent
                    // applies.
                    if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        ViewFindUtils.setVisible(view, R.id.about_gdpr, true);
                        ViewFindUtils.setOnClickListener(view, R.id.about_gdpr, EasyAboutActivity.this);
                    }
                }
            });
        }
    }

    /**
     * A value that is blank after trimming sets the row to GONE. A network URL, per
     * URLUtil.isNetworkUrl, shows only the title, or "" without one. Any other value shows "title
     * : value", or just the value when the title is empty; for example, title "Phone" and value
     * "123456" give "Phone : 123456". Shown rows get this activity as their click listener.
     */
    public void setText(int viewid, CharSequence title, CharSequence value) {
        if (!TextUtils.isEmpty(value.toString().trim())) {
            if (URLUtil.isNetworkUrl(value.toString())) {
                ViewFindUtils.setText(activity, viewid, TextUtils.isEmpty(title) ? "" : title);
            } else {
                ViewFindUtils.setText(activity, viewid, TextUtils.isEmpty(title) ? value : (new Spanny(title)).append(" : ").append(value));
            }
            ViewFindUtils.setOnClickListener(activity, viewid, this);
        } else {
            ViewFindUtils.setVisibility(activity, viewid, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by ClickUtils, are dropped before any branch runs, so a
        // double tap does not open two screens.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.about_filing_number) {
            // The filing row always opens a fixed URL, whatever the filing number value is.
            EasyTypeAction.startAction(activity, "", "url", "https://beian.miit.gov.cn/", "");
        } else if (v.getId() == R.id.about_phone) {
            // Builds a "tel:" URI from the phone_number config and starts it as an "action" type.
            EasyTypeAction.startAction(activity, "", "action", "tel:" + ConfigUtils.getConfig(activity, "phone_number"));
        } else if (v.getId() == R.id.about_website) {
            // The website opens with the extra "pkgname=" plus this app's package name.
            EasyTypeAction.startAction(activity, getString(R.string.about_website_tip), "url", ConfigUtils.getConfig(activity, "url_website"), "pkgname=" + activity.getPackageName());
        } else if (v.getId() == R.id.about_agreement) {
            // A language containing "zh" adds only pkgname to the agreement URL. Any other
            // language also adds channel=google and lang=en, whatever the real channel is.
            if (LanguageUtils.getLanguage(activity).contains("zh")) {
                EasyTypeAction.startAction(activity, getString(R.string.about_agreement), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity, "url_agreement")).param("pkgname", activity.getPackageName()).toString(), "");
            } else {
                EasyTypeAction.startAction(activity, getString(R.string.about_agreement), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity, "url_agreement")).param("pkgname", activity.getPackageName()).param("channel", "google").param("lang", "en").toString(), "");
            }
        } else if (v.getId() == R.id.about_policy) {
            // The policy link follows the same language rule as the agreement link, using
            // url_policy.
            if (LanguageUtils.getLanguage(activity).contains("zh")) {
                EasyTypeAction.startAction(activity, getString(R.string.about_policy), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity, "url_policy")).param("pkgname", activity.getPackageName()).toString(), "");
            } else {
                EasyTypeAction.startAction(activity, getString(R.string.about_policy), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity, "url_policy")).param("pkgname", activity.getPackageName()).param("channel", "google").param("lang", "en").toString(), "");
            }
        } else if (v.getId() == R.id.about_weixin) {
            // The WeChat name is copied first, and the app is opened only after the copy succeeds.
            // The toast then says either that the name was copied or that the app is not
            // installed.
            final String weixin = ConfigUtils.getConfig(activity, "weixin_name");
            ClipboardUtils.copyToClipboard(activity, weixin, new ClipboardUtils.ClipboardListener<CharSequence>() {
                @Override
                public void onClipboard(int code, CharSequence result) {
                    if (code == 1 && !TextUtils.isEmpty(result)) {
                        if (ShareUtils.openWeixin(activity, weixin)) {
                            ToastUtils.show(activity, R.string.tips_weixin_copyed);
                        } else {
                            ToastUtils.show(activity, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.about_weibo) {
            // Weibo and the QQ group card are opened with a null argument. A false return shows
            // the matching not-installed toast.
            if (!ShareUtils.openWeiboProfileInfo(activity, null)) {
                ToastUtils.show(activity, R.string.social_weibo_not_install);
            }
        } else if (v.getId() == R.id.about_qq_group) {
            if (!ShareUtils.openQQGroupCard(activity, null)) {
                ToastUtils.show(activity, R.string.social_qq_not_install);
            }
        } else if (v.getId() == R.id.about_gdpr) {
            // Shows the UMP consent form with no completion callback.
            GoogleUmpUtils.loadAndShowConsentForm(activity, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the return from the notification settings, is passed to
        // SocialUtils after the base handling.
        SocialUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SocialUtils state tied to this activity after the base teardown.
        SocialUtils.release(activity);
    }

    @Override
    public void setStatusBar(int statusBarColor, View topView) {
        super.setStatusBar(statusBarColor, topView);
    }

    @Override
    public void setNavigationBar(int color, View marginView, View paddingView) {
        // Paints the navigation bar with the activity background, using the company name view as
        // the margin view instead of the given marginView.
        super.setNavigationBar(ContextCompat.getColor(activity, R.color.easy_activity_background), ViewFindUtils.findView(view, R.id.about_company_name), paddingView);
    }
}
