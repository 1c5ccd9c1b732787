/*
 * Robolectric tests of the UMP consent helpers, which store in ad_plus_gdpr_can_request_ads
 * whether ads may be requested, as "1" or "0". requestConsentInfoUpdate passes ConsentInformation
 * to its callback when a consent form is available, as on the test device, and leaves it untouched
 * outside the EEA. The form calls then set the flag to "1" or call the caller's listener when the
 * form is dismissed.
 */
package cn.drabevex.adplus.ump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class GoogleUmpUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set only when a consent form is available; stays null otherwise.
     */
    private final AtomicReference<ConsentInformation> formAvailable = new AtomicReference<>();

    /**
     * Idles the main looper so posted consent callbacks run, then reads the flag, "" if it was
     * never stored.
     */
    private String canRequestAds() {
        shadowOf(Looper.getMainLooper()).idle();
        return PreferencesUtils.get(activity, "ad_plus_gdpr_can_request_ads", "");
    }

    @Test
    public void outsideTheEeaAdsMayBeRequestedWithoutAForm() {
        GoogleUmpUtils.requestConsentInfoUpdate(activity, formAvailable::set);
        assertEquals("1", canRequestAds());
        assertNull(formAvailable.get());
    }

    @Test
    public void onATestDeviceInTheEeaTheFormGivesConsent() {
        // A stored test-device hashed id puts the device in the EEA case, so a form is required
        // and the flag starts at "0".
        PreferencesUtils.set(activity, "ad_plus_test_device_hashed_id", "TEST-DEVICE");
        GoogleUmpUtils.requestConsentInfoUpdate(activity, formAvailable::set);
        assertEquals("0", canRequestAds());
        assertNotNull(formAvailable.get());

        // No listener is passed; showing the form is enough to record consent.
        GoogleUmpUtils.loadAndShowConsentFormIfRequired(activity, null);
        assertEquals("1", canRequestAds());

        // the about screen's form and the privacy options form show as well (the caller's listener hears them)
        AtomicInteger dismissed = new AtomicInteger();
        GoogleUmpUtils.loadAndShowConsentForm(activity, formError -> dismissed.incrementAndGet());
        GoogleUmpUtils.showPrivacyOptionsForm(activity, formError -> dismissed.incrementAndGet());
        // Called only to run the looper so both dismiss listeners fire.
        canRequestAds();
        assertEquals(2, dismissed.get());
    }
}
