/*
 * Drives the feedback flow end to end under Robolectric, with the base class's backend running. A
 * back press on the LED main screen raises the comment invite. The invite's neutral button starts
 * the feedback screen, and sending non-empty text there closes it with a thanks toast. A second
 * test submits an empty field and checks that the screen only shows a toast and stays open. Both
 * tests use the inherited context and await, which idles the main looper until a supplier returns
 * non-null.
 */
package cn.drabevex.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.android.R;
import cn.drabevex.backend.BackendTestBase;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.led.ui.LEDMainActivity;

public class FeedbackActivityTest extends BackendTestBase {

    @Test
    public void theCommentInviteOpensItAndASentTextClosesIt() throws Exception {
        // Sets the debuggable flag on the shared ApplicationInfo before the main activity is
        // built, so the screen is created as under a debug build.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The next back press is the 5th, where the invite comes with the default mod number 5.
        PreferencesUtils.set(context, "back_comment_invite_show_times", 4);
        LEDMainActivity main = Robolectric.buildActivity(LEDMainActivity.class).setup().get();
        // onKeyDown has to return true, meaning the back press was consumed by the invite rather
        // than closing the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The dialog can appear only after queued main-thread work, so the poll waits for a latest
        // dialog that exists and is showing. A dismissed or missing dialog maps to null and keeps
        // the poll going. If none shows in time, feedbackButton is null and the next line throws.
        Button feedbackButton = await(() -> {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing() ? null : dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        });
        assertEquals(context.getString(R.string.comment_invite_feedback), feedbackButton.getText().toString());
        feedbackButton.performClick();
        // Runs the queued click handling, so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // the manifest registers it under the name the invite starts
        assertEquals(FeedbackActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // Built from the very intent the invite started, so its extras reach the screen; the
        // expected toast embeds from_main_activity, which the test expects to arrive that way.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("字幕能再大一点");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Submitting finishes the screen asynchronously; mapping false to null keeps await polling
        // until isFinishing turns true.
        assertNotNull(await(() -> feedback.isFinishing() ? true : null));
        assertEquals("感谢反馈（from_main_activity）：字幕能再大一点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTextSendsNothingAndSaysSo() {
        // Built with no intent extras and no typed text, so the content field is empty.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(context.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
