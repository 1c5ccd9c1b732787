/*
 * Checks the manufacturer gate for this vendor push and its agent registration. Support is off for
 * Robolectric's default build and turns on once ShadowBuild reports the matching manufacturer.
 * With the privacy agreement accepted and a key and secret set, registration still stores no
 * brand_token.
 */
package cn.drabevex.easyandroid.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class OppoPushUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyOppoDevicesUseOppoPushAndUndecodedKeysRegisterNothing() {
        // Robolectric's default manufacturer does not match, so support starts off.
        assertFalse(OppoPushUtils.isOppoPushSupport());
        ShadowBuild.setManufacturer("OPPO");
        assertTrue(OppoPushUtils.isOppoPushSupport());

        // The app key and secret come through aesDecrypt, which decodes nothing in this build.
        PreferencesUtils.set(context, "policy_agreement_allow", 1);
        // The stored key and secret are arbitrary single letters; only their presence matters
        // here.
        PreferencesUtils.set(context, "push_oppo_appkey", "k");
        PreferencesUtils.set(context, "push_oppo_appsecret", "s");
        OppoPushUtils.registerPushAgent(context);
        // Runs any main-thread work the registration posted before the token preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The "unset" default tells a missing token apart from any stored value, even an empty
        // one.
        assertEquals("unset", PreferencesUtils.get(context, "brand_token", "unset"));
    }
}
