/*
 * Robolectric tests that drive each ad kind of each network through AdPlus and record the listener
 * callbacks as one space-joined string. start() picks the network with the UMENG_CHANNEL meta-data
 * and the stored percent config, then builds a host activity around an empty FrameLayout. runAll()
 * loads each kind in KINDS order and idles the looper until a render or a failure. It then closes
 * and taps the ad along whichever path it took: a started activity, a new dialog, or views placed
 * in the container. Separate tests cover a preloaded reward shown by a later call, and init or
 * load failures on each AdBase called directly.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.drabevex.adplus.gnt.GntNativeTemplateView;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;

/**
 * Each ad kind of each network through AdPlus, with the network forced by the ad_plus_ad_percent
 * config and the UMENG_CHANNEL meta-data: the ad is loaded and shown, then closed (its close
 * control, the splash countdown or dismissing the full-screen ad) and tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBaseNetworksTest {
    /**
     * Order matters: runAll's switch goes by this index and each test's expected strings follow
     * it, so a kind added here needs both a case and an expected string.
     */
    private static final String[] KINDS = {"splash", "banner", "native", "interstitial", "interstitial_full", "reward"};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names in arrival order, cleared before each kind and compared as one joined string.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * adBaseType of each onAdStarted; its first entry names the network that served the kind.
     */
    private final List<String> bases = new ArrayList<>();
    private EasyActivity activity;
    private FrameLayout container;

    private final AdPlus.AdPlusListener listener = new AdPlus.AdPlusListener() {
        @Override
        public void onAdStarted(String adBaseType) {
            bases.add(adBaseType);
            events.add("started");
        }

        @Override
        public void onAdLoaded(String adBaseType) {
            events.add("loaded");
        }

        @Override
        public void onRenderSuccess(String adBaseType, View adView) {
            events.add("rendered");
        }

        @Override
        public void onAdOpened(String adBaseType) {
            events.add("opened");
        }

        @Override
        public void onAdClicked(String adBaseType) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(String adBaseType) {
            events.add("closed");
        }

        @Override
        public void onAdFailed(String adBaseType, int errorCode, String errorMessage) {
            // waitForResult stops only on the plain "failed", so a failure without both a nonzero
            // code and a message runs out the whole wait and then misses the expected string.
            events.add(errorCode != 0 && !TextUtils.isEmpty(errorMessage) ? "failed" : "failed without code");
        }

        @Override
        public void onReward(String adBaseType, String rewardType, float rewardAmount) {
            events.add("reward " + rewardType + " " + rewardAmount);
        }
    };

    /** Both networks of the percent config get the same weight; the channel filter keeps one. */
    private void start(String channel, String adPercent) {
        // The channel goes into the package's own meta-data before the activity is built.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
        // Ads stay off unless show_ad is "1".
        PreferencesUtils.set(context, "show_ad", "1");
        PreferencesUtils.set(context, "ad_plus_ad_percent", adPercent);
        activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rx hops through an io thread before the main thread, so wait a bounded time. */
    private void waitForResult() throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about 5 s, because results come back from
        // a background thread that idling the looper alone does not run.
        for (int i = 0; i < 500 && !events.contains("rendered") && !events.contains("failed"); i++) {
            idle();
            Thread.sleep(10);
        }
        // A last idle delivers whatever arrived during the final sleep.
        idle();
    }

    private static boolean isClose(View view) {
        // Any ImageView counts as a close control, so a tap target is always some other clickable
        // view.
        return view.getId() == R.id.admob_ad_del || view.getId() == R.id.pangle_ad_dislike || view instanceof ImageView;
    }

    /** The first view with a click listener that is (or is not) a close control. */
    private static View find(View view, boolean close) {
        // Depth-first, parent before children; returns null when nothing matches, and the callers
        // that click the result without a check rely on a match existing.
        if (view.hasOnClickListeners() && isClose(view) == close) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), close);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void runAll(String base, String... expected) throws InterruptedException {
        AdPlus adPlus = new AdPlus();
        for (int i = 0; i < KINDS.length; i++) {
            events.clear();
            bases.clear();
            container.removeAllViews();
            // Kept so a dialog left over from an earlier kind is not taken for this kind's ad.
            Dialog before = ShadowDialog.getLatestDialog();
            switch (i) {
                case 0: adPlus.loadSplashAd(activity, container, listener); break;
                case 1: adPlus.loadBannerAd(activity, container, listener); break;
                case 2: adPlus.loadNativeAd(activity, container, listener); break;
                case 3: adPlus.loadInterstitialAd(activity, false, "", listener); break;
                case 4: adPlus.loadInterstitialFullAd(activity, false, "", listener); break;
                default: adPlus.loadRewardAd(activity, "coin", 2f, false, "", listener);
            }
            waitForResult();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // An ad shown as its own activity shows up here as the next started intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                // The Pangle app-open ad is a screen of its own, closed by finishing it.
                Activity ad = Robolectric.buildActivity(TTAppOpenAdActivity.class, started).setup().get();
                // The first clickable non-close view stands for the ad body; tapping before finish
                // puts clicked ahead of closed.
                find(ad.findViewById(android.R.id.content), false).performClick();
                ad.finish();
            } else if (dialog != before && dialog != null) {
                // Same order for a dialog ad: tap first, then dismiss.
                find(dialog.findViewById(android.R.id.content), false).performClick();
                dialog.dismiss();
            } else if (events.contains("rendered")) {
                // Only the ADMOB native ad is checked for its template: the headline text and a
                // white background.
                if (i == 2 && base.equals("ADMOB")) {
                    GntNativeTemplateView template = (GntNativeTemplateView) container.getChildAt(0);
                    assertEquals("Native AD", ((TextView) template.findViewById(R.id.admob_ad_headline)).getText().toString());
                    assertEquals(Color.WHITE, ((ColorDrawable) template.getBackground()).getColor());
                }
                // Both targets are found before the close click, which may take the ad's views
                // away.
                View click = find(container, false);
                View close = find(container, true);
                if (close != null) {
                    close.performClick();
                } else {
                    // A splash closes itself when its countdown runs out.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                }
                // Tapping after closing is why kinds shown in the container expect closed before
                // clicked.
                if (click != null) {
                    click.performClick();
                }
            }
            // Runs callbacks posted by the clicks before events is read.
            idle();
            assertEquals(KINDS[i], expected[i], String.join(" ", events));
            // bases.get(0) throws if no onAdStarted arrived, so each kind has to at least start.
            assertEquals(KINDS[i], base, bases.get(0));
        }
    }

    @Test
    public void csjOnTheDefaultChannel() throws InterruptedException {
        // Official channel with CSJ and PANGLE at equal weight; the filter leaves CSJ, as the base
        // assertion checks.
        start("official", "CSJ:50;PANGLE:50");
        runAll("CSJ",
                "started loaded rendered opened closed clicked",
                "started loaded rendered opened closed clicked",
                "started loaded rendered opened closed clicked",
                "started loaded rendered opened clicked closed",
                "started loaded rendered opened clicked closed",
                "started loaded rendered opened clicked reward coin 2.0 closed");
    }

    @Test
    public void pangleOnTheGoogleChannel() throws InterruptedException {
        start("google", "CSJ:50;PANGLE:50");
        // Here the PANGLE interstitial kind expects only started and failed, and the banner
        // expects no closed event.
        runAll("PANGLE",
                "started loaded rendered opened clicked closed",
                "started loaded rendered opened clicked",
                "started loaded rendered opened closed clicked",
                "started failed",
                "started loaded rendered opened clicked closed",
                "started loaded rendered opened clicked reward coin 2.0 closed");
    }

    @Test
    public void gdtOnTheDefaultChannel() throws InterruptedException {
        start("official", "GDT:50;ADMOB:50");
        runAll("GDT",
                "started loaded rendered opened closed clicked",
                "started loaded rendered opened closed clicked",
                "started loaded rendered opened closed clicked",
                "started loaded rendered opened clicked closed",
                "started loaded rendered opened clicked closed",
                "started loaded rendered opened clicked reward coin 2.0 closed");
    }

    @Test
    public void admobOnTheGoogleChannelWithItsDebugUnitIds() throws InterruptedException {
        // Stored consent flag; without it ADMOB's init fails, as aFailedInitIsReported shows.
        PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", "1");
        AdPlusUtils.setDebugEnable(context, true);
        // With debug on, getUnitId gives the fixed native unit id compared here for ADMOB.
        assertEquals("ca-app-pub-3940256099942544/2247696110", AdPlusUtils.getUnitId(context, "", "ADMOB", "native_ad"));
        start("google", "GDT:50;ADMOB:50");
        runAll("ADMOB",
                "started loaded rendered opened clicked closed",
                "started loaded rendered clicked",
                "started loaded rendered closed",
                "started failed",
                "started loaded rendered opened clicked closed",
                "started loaded rendered opened clicked reward coin 2.0 closed");
    }

    @Test
    public void aPreloadedPangleRewardReportsToTheCallThatShowsIt() throws InterruptedException {
        start("google", "CSJ:50;PANGLE:50");
        AdPlus adPlus = new AdPlus();
        // First call, flag true and no listener, is the preload; nothing from it is recorded.
        adPlus.loadRewardAd(activity, "coin", 2f, true, "", null);
        // Polls for up to about 5 s until the reward_ad is cached.
        for (int i = 0; i < 500 && !adPlus.isAdCached(activity, "reward_ad"); i++) {
            idle();
            Thread.sleep(10);
        }
        // The second call carries the listener and different reward values, which its events must
        // show.
        adPlus.loadRewardAd(activity, "gem", 5f, false, "", listener);
        waitForResult();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.findViewById(android.R.id.content), false).performClick();
        dialog.dismiss();
        idle();
        // started and loaded belong to the earlier load, so only events from rendering on appear,
        // with the gem 5.0 reward of the showing call.
        assertEquals("rendered opened clicked reward gem 5.0 closed", String.join(" ", events));
    }

    /** ADMOB's init fails without the stored consent, the others' without an app id. */
    @Test
    public void aFailedInitIsReported() throws InterruptedException {
        // The loop calls each AdBase directly, so the percent config does not pick among them.
        start("official", "CSJ:100");
        for (AdBase adBase : new AdBase[]{new AdBaseCSJ(), new AdBaseGDT(), new AdBasePANGLE(), new AdBaseADMOB()}) {
            events.clear();
            // Every network's init gets an empty app id.
            adBase.init(activity, adBase.adBaseType(), "", new AdPlus.AdPlusInitCallback() {
                @Override
                public void onInit() {
                    events.add("init");
                }

                @Override
                public void onInitFailed(int errorCode, String errorMessage) {
                    // Routed through the listener so the result counts as "failed" only with a
                    // nonzero code and a message; a success adds "init" and breaks the assertion.
                    listener.onAdFailed(adBase.adBaseType(), errorCode, errorMessage);
                }
            });
            waitForResult();
            assertEquals(adBase.adBaseType(), "failed", String.join(" ", events));
        }
    }

    @Test
    public void emptyUnitIdFailsWithCodeAndMessage() throws InterruptedException {
        start("official", "CSJ:100");
        for (AdBase adBase : new AdBase[]{new AdBaseCSJ(), new AdBaseGDT(), new AdBasePANGLE(), new AdBaseADMOB()}) {
            events.clear();
            // Empty unit id and empty strings beside it, preload off; each network has to report
            // started and then a coded failure.
            adBase.loadRewardAd(activity, "coin", 2f, false, "", adBase.adBaseType(), "", "", listener);
            waitForResult();
            assertEquals(adBase.adBaseType(), "started failed", String.join(" ", events));
        }
    }
}
