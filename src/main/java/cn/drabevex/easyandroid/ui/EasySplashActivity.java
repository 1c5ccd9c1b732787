/*
 * Splash screen base class that runs a fixed startup chain and then hands off to the screen
 * returned by getMainActivityIntent. onInitData optionally preloads a list, then goes to
 * checkPolicy, then checkPermission, then onSplash; every branch of that chain ends in onSplash,
 * so no answer from the user stops the app from starting. onSplash starts a one-second ticker and,
 * in parallel, a pipeline that picks between a splash ad and a splash image, checks for a version
 * change and sets confirmNow. The ticker leaves the screen only once the shown time, the resume
 * state and the confirm, offline or timeout gate all agree. Ad close and image clicks take the
 * same exit: finish any Pangle open-ad screen, start the main intent unless isAppBackToFront,
 * dispose the ticker, then finish.
 */
package cn.drabevex.easyandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.R;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadHttpClient;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.util.CertificateUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyApplicationManager;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 功能：APP的闪屏页面（主要实现展示+启动预加载数据和版本升级检查）
 **/
public abstract class EasySplashActivity extends EasyActivity implements View.OnClickListener{
    /**
     * When true, every exit path finishes this screen without starting the main intent; read from
     * the launch intent extra in onCreate.
     */
    protected boolean isAppBackToFront = false;
    /**
     * Set in onResume and cleared in onPause, except while a Pangle ad is showing; the ticker
     * never leaves while this is false.
     */
    protected boolean resumeNow = false;
    /**
     * Set once the splash pipeline in onSplash ends, by success or by error; it is one of the
     * three ways to open the ticker's exit gate.
     */
    protected boolean confirmNow = false;
    /**
     * Cleared for the google channel in onCreate; chooses between the network preload path and the
     * local path. Its inverse is sent to the main screen as the "needPreload" extra.
     */
    protected boolean needPreload = true;
    /**
     * Seconds counted by the ticker; reset to 0 right before each onSplash call so the countdown
     * starts fresh.
     */
    protected int curSeconds = 0;
    /**
     * Earliest tick at which the ticker may leave; onAdLoaded raises it to give a loaded ad four
     * more seconds.
     */
    protected int showSeconds = 3;
    /**
     * Ad network name reported by onAdLoaded; "PANGLE" makes exits close TTAppOpenAdActivity and
     * keeps resumeNow set across onPause.
     */
    protected String showAdBaseType = "";
    /**
     * Tick at which the ticker leaves even if confirmNow is still false and the device is online.
     */
    protected int timeoutSeconds = 10;
    /**
     * Handle of the ticker started in onSplash; every exit path and onDestroy dispose it so the
     * background sleep loop stops.
     */
    protected Disposable timingStartDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent that only brought an existing task to the front needs no new splash, so this
        // copy closes at once with the hold animation.
        if(getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish(R.anim.easy_hold, R.anim.easy_hold);
            return;
        }

        // On the google channel, preloading is skipped, and when no last version code is stored
        // the show_ad preference is set to "1".
        if("google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            needPreload = false;
            if(Integer.parseInt(PreferencesUtils.get(activity, "last_ver_code", "0")) == 0) {
                PreferencesUtils.set(activity, "show_ad", "1");
            }
        }

        isAppBackToFront = BundleUtils.getExtra(getIntent(), "isAppBackToFront", false);
        // The SHA-1 of the signing certificate is compared with the configured value after
        // aesDecrypt; outside debug builds a mismatch finishes the activity.
        String realSign = CertificateUtils.getCertificateSHA1(activity);
        String configSign = ConfigUtils.getConfig(activity, "app_signature");
        if(!AppUtils.isAppInDebug(activity) && !TextUtils.equals(realSign, EasyJinUtils.aesDecrypt(configSign))) {
            finish();
        }
        setContentView(R.layout.splash_activity);
    }

    @Override
    public void onInitData() {
        // Success and failure of the preload both continue to checkPolicy, so a failed request
        // only drops the preloaded data.
        if(needPreload) {
            PreloadHttpClient.preloadList(activity).subscribe(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    checkPolicy();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    checkPolicy();
                }
            });
        } else {
            checkPolicy();
        }
    }

    public void checkPolicy() {
        // The agreement dialog is shown only when no user is logged in and either store
        // verification is on or the agreement value is 0. Its first button continues to the
        // permission request; its other button skips straight to the splash.
        if(UserBaseUtils.getCurUser(activity, false) == null && (EasyPreferences.isStoreVerify(activity) || PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 0)) {
            PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment alert, int button) {
                    checkPermission();
                }
            }, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment alert, int button) {
                    curSeconds = 0;
                    onSplash();
                }
            });
        } else if(PolicyAgreementUtils.getPolicyAgreementAllow(activity) == 1){
            checkPermission();
        } else {
            curSeconds = 0;
            onSplash();
        }
    }

    public void checkPermission() {
        // Both preferences must be non-empty to ask; the permission list is split on ";", so "a;b"
        // requests two permissions.
        String appRequiredPermissionStr = PreferencesUtils.get(activity, "app_required_permission", "");
        String appRequiredPermissionDesc = PreferencesUtils.get(activity, "app_required_permission_content", "");
        if(!TextUtils.isEmpty(appRequiredPermissionStr) && !TextUtils.isEmpty(appRequiredPermissionDesc)) {
            String[] appRequiredPermissions = appRequiredPermissionStr.split(";");
            // All four callbacks, granted, denied, rationale and never-ask, reset the counter and
            // continue, so the permission outcome never blocks startup.
            EasyPermission.with(activity).permissions(appRequiredPermissions).askAlertShowOnce(true).askAlertContent(appRequiredPermissionDesc).start(new EasyPermission.PermissionCallback() {
                @Override
                public void onPermissionGranted(int requestCode, String[] permissions) {
                    curSeconds = 0;
                    onSplash();
                }

                @Override
                public void onPermissionDenied(int requestCode, String[] permissions) {
                    curSeconds = 0;
                    onSplash();
                }
            }, new EasyPermission.PermissionListener() {
                @Override
                public void onShowRationale(int requestCode, String[] permissions) {
                    curSeconds = 0;
                    onSplash();
                }

                @Override
                public void onShowNeverAsk(int requestCode, String[] permissions) {
                    curSeconds = 0;
                    onSplash();
                }
            });
        } else {
            curSeconds = 0;
            onSplash();
        }
    }

    public void onSplash() {
        // Logo and image are drawn from preferences right away, before the pipeline below redraws
        // them, so the screen is not blank while it waits.
        setSplashLogo();
        setSplashImage();
        // Open count kept in preferences, starting from 0 when absent.
        PreferencesUtils.set(activity, "app_open_times", (PreferencesUtils.get(activity, "app_open_times", 0) + 1));
        // defer re-runs its supplier on each repeat, so every pass sleeps one second on an io
        // thread, bumps curSeconds and emits it, giving ticks 1, 2, 3 and so on until disposed.
        timingStartDisposable = Observable.defer(new Supplier<ObservableSource<Integer>>(){
            @Override
            public ObservableSource<Integer> get() throws Throwable {
                Thread.sleep(1000);//每隔1秒变化一次
                curSeconds++;
                return Observable.just(curSeconds);
            }
        }).subscribeOn(Schedulers.io()).repeat().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer seconds) throws Throwable {
                // Countdown label uses showSeconds minus curSeconds: with showSeconds 3, tick 1
                // shows "2".
                ViewFindUtils.setText(view, R.id.ad_plus_splash_template_view_special_skip, (showSeconds - curSeconds) + " " + activity.getString(R.string.ad_plus_skip));
                // Exit needs all four: seconds >= showSeconds, resumed, not destroyed, and either
                // confirmNow, no network or the timeout. With defaults 3 and 10, a confirm at tick
                // 2 leaves at tick 3, while an online run with no confirm leaves at tick 10.
                if(seconds >= showSeconds && resumeNow && (confirmNow || !NetworkUtils.isConnected(activity) || seconds >= timeoutSeconds) && !ActivityUtils.isDestroyed(activity)) {
                    if (!isAppBackToFront) {
                        Activity act = EasyApplicationManager.get().getCurrentActivity();
                        // A Pangle open ad shows as its own activity on top, so it is finished
                        // first to keep it from staying above the main screen.
                        if(TextUtils.equals(showAdBaseType, "PANGLE") && act instanceof TTAppOpenAdActivity) {
                            act.finish();
                        }
                        startActivity(getMainActivityIntent().putExtra("needPreload", !needPreload).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    if(timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                        timingStartDisposable.dispose();
                    }
                    finish(R.anim.easy_fade_in, R.anim.easy_hold);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // An error in the ticker takes the same exit at once, with no time or confirm
                // checks.
                if(!ActivityUtils.isDestroyed(activity)) {
                    if (!isAppBackToFront) {
                        Activity act = EasyApplicationManager.get().getCurrentActivity();
                        if(TextUtils.equals(showAdBaseType, "PANGLE") && act instanceof TTAppOpenAdActivity) {
                            act.finish();
                        }
                        startActivity(getMainActivityIntent().putExtra("needPreload", !needPreload).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    if(timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                        timingStartDisposable.dispose();
                    }
                    finish(R.anim.easy_fade_in, R.anim.easy_hold);
                }
            }
        });

        if(needPreload) {
            // Token login only gates timing here; its JSON result is replaced by an empty list
            // event, so onPreloadFinish gets the same empty event on both paths.
            UserBaseHttpClient.tokenLogin(activity).observeOn(Schedulers.io()).flatMap(new Function<JsonObject, ObservableSource<EasyListEvent<Preload>>>() {
                @Override
                public ObservableSource<EasyListEvent<Preload>> apply(JsonObject jsonObject) throws Throwable {
                    return Observable.just(new EasyListEvent<Preload>(0, "", null, null));
                }
            }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    onPreloadFinish(preloadEasyListEvent); // 这里不一定会触发，自己、子类要注意这个问题
                    setSplashLogo();
                    // Non-VIP users with ads enabled see the ad container in place of the splash
                    // image; everyone else sees the image.
                    if(!UserBaseUtils.isVip(activity) && EasyPreferences.isShowAD(activity)) {
                        ViewFindUtils.setVisible(view, R.id.splash_ad_layout, true);
                        ViewFindUtils.setVisible(view, R.id.splash_image, false);
                        // The logo's measured height, or 0 when it is not visible, is saved before
                        // the ad loads, under a preference key the ad code can read.
                        if(ViewFindUtils.findView(view, R.id.splash_logo).getVisibility() == View.VISIBLE) {
                            PreferencesUtils.set(activity, "splash_logo_view_height", ViewFindUtils.findView(view, R.id.splash_logo).getMeasuredHeight());
                        } else {
                            PreferencesUtils.set(activity, "splash_logo_view_height", 0);
                        }
                        setSplashAd();
                    } else  {
                        ViewFindUtils.setVisible(view, R.id.splash_ad_layout, false);
                        ViewFindUtils.setVisible(view, R.id.splash_image, true);
                        setSplashImage();
                    }
                }
            }).subscribeOn(Schedulers.io()).doOnNext(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    // The stored code is parsed from a string (default "0"), so on a first run
                    // with version 12 this calls onVersionUpdate(0, 12); equal or higher stored
                    // codes skip the call.
                    long lastVer = Integer.parseInt(PreferencesUtils.get(activity, "last_ver_code", "0"));
                    long curVer = PackageManagerUtils.getVersionCode(activity);
                    if(lastVer < curVer) {
                        onVersionUpdate(lastVer, curVer);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    // Success and error both set confirmNow, so a failed login still lets the
                    // ticker leave at showSeconds instead of waiting for the timeout.
                    confirmNow = true;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    confirmNow = true;
                }
            });
        } else {
            // Same display, version and confirm steps as the branch above, started at once from an
            // empty event with no login request.
            Observable.just(new EasyListEvent<Preload>(0, "", null, null)).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    onPreloadFinish(preloadEasyListEvent); // 这里不一定会触发，自己、子类要注意这个问题
                    setSplashLogo();
                    if(!UserBaseUtils.isVip(activity) && EasyPreferences.isShowAD(activity)) {
                        ViewFindUtils.setVisible(view, R.id.splash_ad_layout, true);
                        ViewFindUtils.setVisible(view, R.id.splash_image, false);
                        if(ViewFindUtils.findView(view, R.id.splash_logo).getVisibility() == View.VISIBLE) {
                            PreferencesUtils.set(activity, "splash_logo_view_height", ViewFindUtils.findView(view, R.id.splash_logo).getMeasuredHeight());
                        } else {
                            PreferencesUtils.set(activity, "splash_logo_view_height", 0);
                        }
                        setSplashAd();
                    } else {
                        ViewFindUtils.setVisible(view, R.id.splash_ad_layout, false);
                        ViewFindUtils.setVisible(view, R.id.splash_image, true);
                        setSplashImage();
                    }
                }
            }).subscribeOn(Schedulers.io()).doOnNext(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    long lastVer = Integer.parseInt(PreferencesUtils.get(activity, "last_ver_code", "0"));
                    long curVer = PackageManagerUtils.getVersionCode(activity);
                    if(lastVer < curVer) {
                        onVersionUpdate(lastVer, curVer);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EasyListEvent<Preload>>() {
                @Override
                public void accept(EasyListEvent<Preload> preloadEasyListEvent) throws Throwable {
                    confirmNow = true;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    confirmNow = true;
                }
            });
        }
    }

    public void setSplashLogo() {
        ImageView splashLogoImageView = ViewFindUtils.findView(view, R.id.splash_logo);
        if(splashLogoImageView != null) {
            // A value stored under "splash_logo_" plus the channel overrides the generic
            // "splash_logo" preference.
            String logo = PreferencesUtils.get(activity, "splash_logo", "");
            String channel = PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL");
            String channelLogo = PreferencesUtils.get(activity, "splash_logo_" + channel, "");
            if(!TextUtils.isEmpty(channelLogo)) {
                logo = channelLogo;
            }
            // A network URL is loaded remotely. An empty value falls back to a bundled
            // "splash_logo" drawable if one exists. Anything else, including a non-URL text, hides
            // the logo and shows splash_logo1_layout.
            if(!TextUtils.isEmpty(logo) && URLUtil.isNetworkUrl(logo)) {
                splashLogoImageView.setVisibility(View.VISIBLE);
                GlideUtils.with(activity).load(logo).fitCenter().into(splashLogoImageView);
            } else if(TextUtils.isEmpty(logo) && ResourceUtils.getDrawableId(activity, "splash_logo") > 0) {
                splashLogoImageView.setVisibility(View.VISIBLE);
                GlideUtils.with(activity).load(ResourceUtils.getDrawableId(activity, "splash_logo")).fitCenter().into(splashLogoImageView);
            } else {
                ViewFindUtils.setVisible(view, R.id.splash_logo1_layout, true);
                splashLogoImageView.setVisibility(View.GONE);
                splashLogoImageView.setImageDrawable(null);
            }
        }
    }

    public void setSplashImage() {
        ImageView splashImageView = ViewFindUtils.findView(view, R.id.splash_image);
        if(splashImageView != null) {
            // Same override rule as the logo, using "splash_image" and "splash_image_" plus the
            // channel.
            String image = PreferencesUtils.get(activity, "splash_image", "");
            String channel = PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL");
            String channelImage = PreferencesUtils.get(activity, "splash_image_" + channel, "");
            if(!TextUtils.isEmpty(channelImage)) {
                image = channelImage;
            }
            // Only a remote image is clickable; the bundled image and the empty case clear the
            // listener so onClick cannot fire.
            if(!TextUtils.isEmpty(image) && URLUtil.isNetworkUrl(image)) {
                splashImageView.setOnClickListener(this);
                GlideUtils.with(activity).load(image).centerCrop().into(splashImageView);
            } else if(TextUtils.isEmpty(image) && ResourceUtils.getDrawableId(activity, "splash_image") > 0) {
                splashImageView.setOnClickListener(null);
                GlideUtils.with(activity).load(ResourceUtils.getDrawableId(activity, "splash_image")).centerCrop().into(splashImageView);
            } else {
                splashImageView.setOnClickListener(null);
                splashImageView.setImageDrawable(null);
            }
        }
    }

    public void setSplashAd() {
        // ADMOB is excluded from the networks tried for the splash ad.
        new AdPlus().excludeAdBaseType("ADMOB").loadSplashAd(activity, ViewFindUtils.findView(view, R.id.splash_ad_layout), new AdPlus.AdPlusListener(){
            @Override
            public void onAdFailed(String adBaseType, int errorCode, String errorMessage) {
                // A failed ad is only logged; the ticker still ends the screen by its normal
                // rules.
                LogUtils.e("onAdFailed " + adBaseType + " " + errorCode + " " + errorMessage);
            }

            @Override
            public void onAdLoaded(String adBaseType) {
                // A loaded ad gets four more seconds from the current tick: loading at tick 2
                // makes showSeconds 6.
                showSeconds = curSeconds + 4;
                showAdBaseType = adBaseType;
            }

            // Closing the ad leaves immediately through the shared exit path, without waiting for
            // the ticker's gate.
            @Override
            public void onAdClosed(String adBaseType) {
                if (!isAppBackToFront) {
                    Activity act = EasyApplicationManager.get().getCurrentActivity();
                    if(TextUtils.equals(showAdBaseType, "PANGLE") && act instanceof TTAppOpenAdActivity) {
                        act.finish();
                    }
                    startActivity(getMainActivityIntent().putExtra("needPreload", !needPreload).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                if(timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                    timingStartDisposable.dispose();
                }
                finish(R.anim.easy_fade_in, R.anim.easy_hold);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped so the main screen is not started twice.
        if(ClickUtils.isFastClick()){
            return;
        }
        // A tap acts only on the splash image, while not destroyed, and only when both splash_type
        // and splash_action are stored.
        if(v.getId() == R.id.splash_image && !ActivityUtils.isDestroyed(activity) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "splash_type", "")) && !TextUtils.isEmpty(PreferencesUtils.get(activity, "splash_action", ""))) {
            if(!isAppBackToFront) {
                Activity act = EasyApplicationManager.get().getCurrentActivity();
                if(TextUtils.equals(showAdBaseType, "PANGLE") && act instanceof TTAppOpenAdActivity) {
                    act.finish();
                }
                // The stored splash title, type, action and args are passed along, so the main
                // screen can open what the image advertises.
                startActivity(getMainActivityIntent().putExtra("needPreload", !needPreload)
                        .putExtra("splash_title", PreferencesUtils.get(activity, "splash_title", ""))
                        .putExtra("splash_type", PreferencesUtils.get(activity, "splash_type", ""))
                        .putExtra("splash_action", PreferencesUtils.get(activity, "splash_action", ""))
                        .putExtra("splash_args", PreferencesUtils.get(activity, "splash_args", ""))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            if(timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
                timingStartDisposable.dispose();
            }
            finish(R.anim.easy_fade_in, R.anim.easy_hold);
        }
    }

    @Override
    public void setStatusBar(int color, View parentView) {
        // The requested color and view are ignored; the status bar is always transparent with no
        // parent view.
        super.setStatusBar(Color.TRANSPARENT, null);
    }

    @Override
    public void setNavigationBar(int color, View marginView, View paddingView) {
        // The requested color and margin view are ignored; white is applied twice, first with
        // splash_logo1_layout and then with splash_logo as the margin view.
        super.setNavigationBar(Color.WHITE, ViewFindUtils.findView(view, R.id.splash_logo1_layout), paddingView);
        super.setNavigationBar(Color.WHITE, ViewFindUtils.findView(view, R.id.splash_logo), paddingView);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the next tick sees the screen as resumed.
        resumeNow = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A Pangle open ad covers this screen with its own activity and pauses it, so resumeNow
        // stays true and the ticker can still leave and close that ad.
        if(!TextUtils.equals(showAdBaseType, "PANGLE")) {
            resumeNow = false;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the repeat loop, which would otherwise keep sleeping and counting on io
        // threads after the screen is gone.
        if(timingStartDisposable != null && !timingStartDisposable.isDisposed()) {
            timingStartDisposable.dispose();
        }
    }

    // 版本升级时回调，参数为上次记录的版本号和当前版本号
    public abstract void onVersionUpdate(long lastVerCode, long curVerCode);

    // 预加载完成后回调，由子类实现
    public abstract void onPreloadFinish(EasyListEvent<Preload> preloadEasyListEvent);

    /**
     * Intent for the screen opened after the splash; every exit adds the "needPreload" extra and
     * FLAG_ACTIVITY_CLEAR_TOP to it.
     */
    public abstract Intent getMainActivityIntent();
}
