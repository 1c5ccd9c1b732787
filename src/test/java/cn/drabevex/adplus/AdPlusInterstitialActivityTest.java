/*
 * Robolectric tests, on the backend test base, of AdPlusInterstitialActivity and of the SPECIAL
 * network, which gets 100 percent unless a test overrides it. They cover the interstitial dialog
 * on entry, the splash fetched when the activity stops and shown in a dialog when it resumes, and
 * an interstitial preloaded while a screen started for result is open and shown on return. Other
 * tests check that preloaded ads report to the call that shows them, the special banner and native
 * views, and the cases where nothing is requested. Stored interval and residue values decide which
 * interval checks pass; await is given suppliers that return null until the awaited state holds.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.drabevex.adplus.special.AdSpecialNative;
import cn.drabevex.android.R;
import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class AdPlusInterstitialActivityTest extends BackendTestBase {
    private final List<String> events = new ArrayList<>();
    /**
     * Only these five callbacks are recorded, each tagged with its network type.
     */
    private final AdPlus.AdPlusListener recorder = new AdPlus.AdPlusListener() {
        @Override
        public void onAdStarted(String adBaseType) {
            events.add("started " + adBaseType);
        }

        @Override
        public void onAdOpened(String adBaseType) {
            events.add("opened " + adBaseType);
        }

        @Override
        public void onAdClicked(String adBaseType) {
            events.add("clicked " + adBaseType);
        }

        @Override
        public void onAdClosed(String adBaseType) {
            events.add("closed " + adBaseType);
        }

        @Override
        public void onAdFailed(String adBaseType, int errorCode, String errorMessage) {
            // The type can be empty, as in "[failed ]" when no network is left to pick.
            events.add("failed " + adBaseType);
        }
    };

    @Before
    public void adsOnWithSpecialOnly() {
        PreferencesUtils.set(context, "show_ad", "1");
        // SPECIAL:100 makes the special network the only pick unless a test stores another config.
        PreferencesUtils.set(context, "ad_plus_ad_percent", "SPECIAL:100");
    }

    private static Fragment fragment(AdPlusInterstitialActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void interstitialOnEntryAndTheSplashWhenTheAppComesBack() throws Exception {
        // An interval of 1 lets each interval check pass, both the one on entry and the one when
        // the app comes back.
        PreferencesUtils.set(context, "ad_plus_ad_interval", 1);
        ActivityController<AdPlusInterstitialActivity> controller = Robolectric.buildActivity(AdPlusInterstitialActivity.class).setup();
        AdPlusInterstitialActivity activity = controller.get();
        assertNotNull(await(() -> fragment(activity, EasyTypeImageDialogFragment.TAG)));

        // to the background: the splash is fetched and kept, not shown
        controller.pause().stop();
        // The ternary turns false into null so await keeps waiting until the splash is cached.
        assertTrue(await(() -> activity.adPlus.isAdCached(activity, "splash_ad") ? true : null));
        // Cached but not shown while the activity is stopped.
        assertNull(fragment(activity, AdPlusSplashDialogFragment.TAG));

        // back to the front: the splash dialog shows it; skipping closes the dialog
        controller.start().resume();
        // Looked up without waiting because resume has already added the fragment; only its view
        // is awaited.
        AdPlusSplashDialogFragment dialog = (AdPlusSplashDialogFragment) fragment(activity, AdPlusSplashDialogFragment.TAG);
        View skip = await(() -> dialog.getView() == null ? null : dialog.getView().findViewById(R.id.ad_plus_splash_template_view_special_skip));
        assertEquals(activity.getString(R.string.ad_plus_skip), ((TextView) skip).getText().toString());
        // Showing the splash used up the cached one.
        assertFalse(activity.adPlus.isAdCached(activity, "splash_ad"));
        skip.performClick();
        // Idle so the dismissal's fragment transaction runs before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(fragment(activity, AdPlusSplashDialogFragment.TAG));
    }

    @Test
    public void aPreloadedCsjSplashClosesTheSplashDialogWhenTheAdEnds() throws Exception {
        PreferencesUtils.set(context, "ad_plus_ad_percent", "CSJ:100");
        // call 0 (the interstitial on entry) fails, call 1 (the preload in onStop) passes
        PreferencesUtils.set(context, "ad_plus_ad_interval_residue", 1);
        ActivityController<AdPlusInterstitialActivity> controller = Robolectric.buildActivity(AdPlusInterstitialActivity.class).setup();
        AdPlusInterstitialActivity activity = controller.get();
        controller.pause().stop();
        assertTrue(await(() -> activity.adPlus.isAdCached(activity, "splash_ad") ? true : null));

        controller.start().resume();
        AdPlusSplashDialogFragment dialog = (AdPlusSplashDialogFragment) fragment(activity, AdPlusSplashDialogFragment.TAG);
        // The container's first child is the CSJ ad's view, there once the ad has rendered.
        assertNotNull(await(() -> dialog.getView() == null ? null : ((ViewGroup) dialog.getView().findViewById(R.id.ad_plus_splash_dialog_container)).getChildAt(0)));
        // the ad's countdown ends and closes it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(fragment(activity, AdPlusSplashDialogFragment.TAG));
    }

    @Test
    public void interstitialPreloadedForAScreenStartedForResultShowsOnReturn() throws Exception {
        // the entry check fails (call 0 of every 2 needs residue 1), so no interstitial on entry
        PreferencesUtils.set(context, "ad_plus_ad_interval_residue", 1);
        AdPlusInterstitialActivity activity = Robolectric.buildActivity(AdPlusInterstitialActivity.class).setup().get();
        // The launched screen is told to skip its own interval check.
        Intent input = new Intent(activity, AdPlusInterstitialActivity.class).putExtra("adIntervalCheck", false);
        activity.startActivityForResult(input);

        // Fetched while the other screen is pending, but no dialog is shown yet.
        assertTrue(await(() -> activity.adPlus.isAdCached(activity, "interstitial_ad") ? true : null));
        assertNull(fragment(activity, EasyTypeImageDialogFragment.TAG));

        // Delivering the result brings the user back, and the cached interstitial is shown then.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNotNull(await(() -> fragment(activity, EasyTypeImageDialogFragment.TAG)));
        // Showing it used up the cache.
        assertFalse(activity.adPlus.isAdCached(activity, "interstitial_ad"));
    }

    @Test
    public void aPreloadedSpecialInterstitialReportsToTheCallThatShowsIt() throws Exception {
        PreferencesUtils.set(context, "ad_plus_ad_interval_residue", 1);
        AdPlusInterstitialActivity activity = Robolectric.buildActivity(AdPlusInterstitialActivity.class).setup().get();
        // Preload with no listener, so its callbacks reach nobody.
        activity.adPlus.loadInterstitialAd(activity, true, "", null);
        assertTrue(await(() -> activity.adPlus.isAdCached(activity, "interstitial_ad") ? true : null));

        activity.adPlus.loadInterstitialAd(activity, false, "", recorder);
        EasyTypeImageDialogFragment dialog = await(() -> (EasyTypeImageDialogFragment) fragment(activity, EasyTypeImageDialogFragment.TAG));
        ArrayList<View> close = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(close, activity.getString(R.string.dialog_close), View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        // Only opened and closed reach the recorder; started belonged to the preload, unlike the
        // direct load in the next test.
        assertEquals("[opened SPECIAL, closed SPECIAL]", events.toString());
    }

    @Test
    public void tappingTheSpecialInterstitialOpensItsPageOnce() throws Exception {
        PreferencesUtils.set(context, "ad_plus_ad_interval_residue", 1);
        AdPlusInterstitialActivity activity = Robolectric.buildActivity(AdPlusInterstitialActivity.class).setup().get();
        activity.adPlus.loadInterstitialAd(activity, false, "", recorder);
        EasyTypeImageDialogFragment dialog = await(() -> (EasyTypeImageDialogFragment) fragment(activity, EasyTypeImageDialogFragment.TAG));
        ArrayList<View> image = new ArrayList<>();
        // The ad image is found by its content description, which holds the special ad's name.
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(image, "LED字幕", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        image.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tap also dismisses the dialog.
        assertNull(fragment(activity, EasyTypeImageDialogFragment.TAG));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example/led", web.getStringExtra("url"));
        // No second started intent: the page opens once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No closed event: the dialog went away through the tap, not the close button.
        assertEquals("[started SPECIAL, opened SPECIAL, clicked SPECIAL]", events.toString());
    }

    @Test
    public void specialBannerThroughAdPlus() throws Exception {
        PreferencesUtils.set(context, "ad_plus_ad_interval_residue", 1);
        AdPlusInterstitialActivity activity = Robolectric.buildActivity(AdPlusInterstitialActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.adPlus.loadBannerAd(activity, container, recorder);
        TextView title = await(() -> container.findViewById(R.id.ad_plus_banner_template_view_special_title));
        assertEquals("手机变身LED屏", ((TextView) container.findViewById(R.id.ad_plus_banner_template_view_special_description)).getText().toString());
        assertEquals("LED字幕", title.getText().toString());
        // A banner reports only started to this listener.
        assertEquals("[started SPECIAL]", events.toString());

        // the close icon AdPlusUtils adds takes the banner away
        ((ViewGroup) container).getChildAt(1).performClick();
        // Closing hides the container and removes both the ad and the close icon.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aSpecialNativeAdWithAShortHexBackgroundFallsBackToWhite() {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        // bgColor has three hex digits instead of six.
        AdSpecialNative ad = new Gson().fromJson("{\"specialName\": \"LED字幕\", \"logo\": \"https://www.example/ad/logo.png\", \"btnText\": \"查看\", \"bgColor\": \"#FFF\"}", AdSpecialNative.class);
        View layout = ad.getView(activity).findViewById(R.id.ad_plus_native_template_view_special_layout);
        // That short value gives white.
        assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void noAdForAVipUserOrWithAdsOffAndNoNetworkLeft() {
        PreferencesUtils.set(context, "ad_plus_ad_interval_residue", 1);
        AdPlusInterstitialActivity activity = Robolectric.buildActivity(AdPlusInterstitialActivity.class).setup().get();

        // an excluded or unknown network leaves nothing to pick: failed, no request
        new AdPlus().excludeAdBaseType("SPECIAL").loadInterstitialAd(activity, false, "", recorder);
        // The failure comes with an empty type and no started event before it.
        assertEquals("[failed ]", events.toString());

        events.clear();
        PreferencesUtils.set(context, "show_ad", "0");
        // With show_ad "0" the load adds nothing.
        activity.adPlus.loadInterstitialAd(activity, false, "", recorder);
        PreferencesUtils.set(context, "show_ad", "1");
        // A stored user marked vip; the splash load then adds nothing even though show_ad is back
        // to "1".
        context.getSharedPreferences("easy_user", 0).edit().putString("user", "{\"userId\":\"u1\",\"vip\":true}").commit();
        activity.adPlus.loadSplashAd(activity, new FrameLayout(activity), recorder);
        assertEquals("[]", events.toString());
    }
}
