/*
 * Walks the clipboard consent flow. The first copy shows a dialog and waits; accepting it copies
 * the text and stores 1. A later read answers at once with no dialog. After the stored value is
 * set back to -1, a refused dialog stores 0 and reports null data. Every callback appends
 * allow:data to results, so the list records the calls in order across the steps.
 */
package cn.drabevex.easyandroid.util.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {
    /**
     * One allow:data string per callback, in call order.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void copyAsksOnceThenReadsWithoutAsking() {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipboardUtils.copyToClipboard(activity, "hello", (allow, data) -> results.add(allow + ":" + data));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No callback runs before the user answers the dialog.
        assertEquals(0, results.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, ClipboardUtils.allowUseClipboard(activity));

        // Allowed now: no second dialog, the answer comes at once.
        ShadowDialog.reset();
        ClipboardUtils.getClipboardText(activity, (allow, data) -> results.add(allow + ":" + data));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Two entries: the copy's callback after accepting, and the read. Both are allowed and
        // carry the text just copied.
        assertEquals("[1:hello, 1:hello]", results.toString());

        // Refusing stores 0 and reports no data.
        ClipboardUtils.allowUseClipboard(activity, -1);
        ClipboardUtils.getClipboardText(activity, (allow, data) -> results.add(allow + ":" + data));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is the third callback; a refusal reports allow 0 and a null data value, rendered
        // as "null".
        assertEquals("0:null", results.get(2));
        assertEquals(0, ClipboardUtils.allowUseClipboard(activity));
    }
}
