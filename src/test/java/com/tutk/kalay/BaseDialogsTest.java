/*
 * Robolectric tests for two small dialogs and the password rule. A MessageDialog shows its text
 * and button label and closes when the button is pressed. An OkCancelDialog sends its cancel
 * button to the callback set on the class and closes. PermissionChecker.isValidPassword is pinned
 * by boundary cases.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.CamLine.Pro2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records callback calls in order so they can be compared as one string such as "[cancel]".
     */
    private final List<String> calls = new ArrayList<String>();

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void messageAndOkCancelButtonsDismiss() {
        MessageDialog message = new MessageDialog(activity, "Timed out", "Close");
        message.show();
        assertEquals("Timed out", text(message, R.id.tvText));
        assertEquals("Close", text(message, R.id.btnSingle));
        click(message, R.id.btnSingle);
        assertFalse(message.isShowing());

        // The callback is set statically on OkCancelDialog, not on an instance, before the dialog
        // is built. Pressing cancel must record only "cancel".
        OkCancelDialog.setCallback(new OkCancelDialog.ConfirmCallback() {
            public void onConfirm() { calls.add("confirm"); }
            public void cancel() { calls.add("cancel"); }
        });
        OkCancelDialog delete = new OkCancelDialog(activity, "Delete?");
        delete.show();
        click(delete, R.id.btnCancel);
        assertFalse(delete.isShowing());
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void passwordRule() {
        // The cases bracket the length at 8 to 20 characters. "abc1234" has 7 and fails,
        // "abcd1234" has 8 and passes, the 21-character string fails and the 20-character one
        // passes. All letters or all digits at length 8 fail, so both kinds are needed. Null is
        // rejected.
        assertFalse(PermissionChecker.isValidPassword("admin"));
        assertFalse(PermissionChecker.isValidPassword(null));
        assertFalse(PermissionChecker.isValidPassword("abcdefgh"));
        assertFalse(PermissionChecker.isValidPassword("12345678"));
        assertFalse(PermissionChecker.isValidPassword("abc1234"));
        assertFalse(PermissionChecker.isValidPassword("abcdefghij1234567890x"));
        assertTrue(PermissionChecker.isValidPassword("abcd1234"));
        assertTrue(PermissionChecker.isValidPassword("abcdefghij123456789X"));
    }
}
