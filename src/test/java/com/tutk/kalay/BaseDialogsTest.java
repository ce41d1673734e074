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
    private final List<String> calls = new ArrayList<String>();

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void messageAndPasswordPromptDialogs() {
        MessageDialog message = new MessageDialog(activity, "Timed out", "OK");
        message.show();
        assertEquals("Timed out", text(message, R.id.tvText));
        assertEquals("OK", text(message, R.id.btnSingle));
        click(message, R.id.btnSingle);
        assertFalse(message.isShowing());

        PasswordInputDialog.setCallback(type -> calls.add("code" + type));
        PasswordInputDialog plain = new PasswordInputDialog(activity, "Wrong", "OK");
        plain.show();
        click(plain, R.id.btnSingle);
        assertFalse(plain.isShowing());
        assertTrue(calls.isEmpty());
        PasswordInputDialog prompt = new PasswordInputDialog(activity, "Change it", "OK", 1);
        prompt.show();
        assertEquals("Change it", text(prompt, R.id.tvText));
        click(prompt, R.id.btnSingle);
        assertFalse(prompt.isShowing());
        assertEquals("[code1]", calls.toString());

        TextView qr = new TextView(activity);
        qr.setId(R.id.tvText);
        CornerDialog corner = new CornerDialog(activity, qr, R.style.dialog_corner);
        corner.show();
        assertTrue(corner.isShowing() && corner.findViewById(R.id.tvText) == qr);
    }

    @Test
    public void confirmAndOkCancelDialogs() {
        ConfirmDialog confirm = new ConfirmDialog(activity, "Keep watching?", "No", "Yes", false);
        confirm.setListener(new ConfirmDialog.ConfirmDialogListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onContinue() { calls.add("continue"); }
        });
        confirm.show();
        assertEquals("Keep watching?", text(confirm, R.id.tvText));
        assertEquals("No", text(confirm, R.id.btnCancel));
        assertEquals("Yes", text(confirm, R.id.btnOK));
        click(confirm, R.id.btnCancel);
        click(confirm, R.id.btnOK);
        assertEquals("[cancel, continue]", calls.toString());
        calls.clear();

        OkCancelDialog.setCallback(new OkCancelDialog.ConfirmCallback() {
            public void onConfirm() { calls.add("confirm"); }
            public void cancel() { calls.add("cancel"); }
        });
        OkCancelDialog plain = new OkCancelDialog(activity, "Delete?");
        plain.show();
        assertEquals("Delete?", text(plain, R.id.tvText));
        click(plain, R.id.btnOK);
        assertFalse(plain.isShowing());
        OkCancelDialog custom = new OkCancelDialog(activity, "Delete?", "Delete", "Keep");
        custom.show();
        assertEquals("Keep", text(custom, R.id.btnCancel));
        click(custom, R.id.btnCancel);
        assertFalse(custom.isShowing());
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void passwordRule() {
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
