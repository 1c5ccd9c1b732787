/*
 * Exercises PushAgentUtils. Registration is held back until the privacy policy is accepted, topic
 * subscription answers differently by device manufacturer, and custom push payloads become
 * notifications whose tap intents open a web page, an activity class or an app. accept writes the
 * preference the policy dialog sets, idle runs work posted to the main looper, and logged scans
 * the EasyAndroid log tag for an exact message. context, backend and await come from
 * BackendTestBase.
 */
package cn.drabevex.easyandroid.util.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.PreferencesUtils;

public class PushAgentUtilsTest extends BackendTestBase {

    /** As the policy dialog's allow button does. */
    static void accept(Context context) {
        PreferencesUtils.set(context, "policy_agreement_allow", 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String message) {
        // Compares whole messages with equals, so a partial match does not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyAndroid")) {
            if (message.equals(item.msg)) {return true;}
        }
        return false;
    }

    @Test
    public void registerStoresTheTokenAndAddsTheAliasOnlyOncePolicyAccepted() {
        // A one-element array lets the anonymous callback increment the count. onFailure throws so
        // any reported failure fails the test.
        final int[] successes = {0};
        PushAgentUtils.PushAgentCallback callback = new PushAgentUtils.PushAgentCallback() {
            @Override
            public void onSuccess() {
                successes[0]++;
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                throw new AssertionError(errorDesc);
            }
        };
        // The alias is stored before either call; it is only added after registration succeeds.
        PreferencesUtils.set(context, "umeng_push_alias", "u42");
        PushAgentUtils.registerPushAgent(context, callback);
        idle();
        // Without an accepted policy, no callback runs and no token is stored.
        assertEquals(0, successes[0]);
        assertEquals("", PreferencesUtils.get(context, "umeng_device_token", ""));

        accept(context);
        PushAgentUtils.registerPushAgent(context, callback);
        idle();
        // Once registered, once enabled; the saved alias is then added.
        assertEquals(2, successes[0]);
        String token = PreferencesUtils.get(context, "umeng_device_token", "");
        assertFalse(token.isEmpty());
        // getDeviceToken returns the value that registration stored.
        assertEquals(token, PushAgentUtils.getDeviceToken(context));
        // The exact text includes the spaces around the comma: "PushAgent addAlias true , u42".
        assertTrue(logged("PushAgent addAlias true , u42"));
    }

    @Test
    public void topicsGoToUmengTagsOrHuaweiAndNotOnOppo() {
        List<EasyBaseEvent> events = new ArrayList<>();
        // Returns false before acceptance. After it, a non-empty topic returns true and an empty
        // one returns false with no event, which is why only one event exists after idle.
        assertFalse(PushAgentUtils.subscribeTopicTags(context, "brand", events::add));
        accept(context);
        assertTrue(PushAgentUtils.subscribeTopicTags(context, "brand", events::add));
        assertFalse(PushAgentUtils.subscribeTopicTags(context, "", events::add));
        idle();
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).code);
        assertEquals("ok", events.get(0).message);

        // On Huawei devices HmsMessaging answers, an empty topic with a failure.
        ShadowBuild.setManufacturer("HUAWEI");
        assertTrue(PushAgentUtils.subscribeTopicTags(context, "brand", events::add));
        // Here an empty topic still returns true. Its event (index 2) carries code -1, while brand
        // (index 1) got code 0 with an empty message.
        assertTrue(PushAgentUtils.unsubscribeTopicTags(context, "", events::add));
        idle();
        assertEquals(0, events.get(1).code);
        assertEquals("", events.get(1).message);
        assertEquals(-1, events.get(2).code);

        // OPPO returns false even for a non-empty topic with the policy accepted.
        ShadowBuild.setManufacturer("OPPO");
        assertFalse(PushAgentUtils.subscribeTopicTags(context, "brand", events::add));
    }

    @Test
    public void customMessageNotificationOpensTheUrlClassOrAppItCarries() throws Exception {
        accept(context);
        String icon = backend.baseUrl() + "files/push_icon.png";
        // Payloads use query-string form with type, action, pushTitle, pushMessage, msg_id and
        // pushIcon. The icon URL points at the test backend, and the expected title T1 shows the
        // <b> tags are removed.
        PushAgentUtils.dealWithCustom(context, "type=url&action=https://a.example/p&pushTitle=<b>T1</b>&pushMessage=M1&msg_id=m1&pushIcon=" + icon, true);
        PushAgentUtils.dealWithCustom(context, "type=class&action=cn.drabevex.led.ui.LEDListActivity&pushTitle=T2&msg_id=m2", true);
        PushAgentUtils.dealWithCustom(context, "type=app&action=cn.drabevex.led&pushMessage=M3&msg_id=m3", true);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Each notification is stored under its msg_id as tag with id 1. await waits for m1 and
        // then for all three, because posting finishes after these calls return.
        Notification url = await(() -> shadowOf(manager).getNotification("m1", 1));
        await(() -> shadowOf(manager).size() == 3 ? true : null);
        assertEquals("T1", url.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("M1", url.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The downloaded icon, 8x8, is not wide: it stays a large icon.
        assertNotNull(url.getLargeIcon());
        Intent intent = shadowOf(url.contentIntent).getSavedIntent();
        assertEquals(EasyWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://a.example/p", intent.getStringExtra("url"));

        // The class type opens the named activity. The app type opens the package's launcher
        // intent, which carries the LAUNCHER category.
        intent = shadowOf(shadowOf(manager).getNotification("m2", 1).contentIntent).getSavedIntent();
        assertEquals("cn.drabevex.led.ui.LEDListActivity", intent.getComponent().getClassName());
        intent = shadowOf(shadowOf(manager).getNotification("m3", 1).contentIntent).getSavedIntent();
        assertNotNull(intent.getComponent());
        assertEquals("cn.drabevex.led", intent.getComponent().getPackageName());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
