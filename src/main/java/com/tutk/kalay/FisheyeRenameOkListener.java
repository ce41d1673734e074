/*
 * Checks the rename dialog's input. An empty name shows a message and leaves the dialog open; any
 * other name goes into the device record, the database and the title bar before the dialog closes.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CamLine.Pro2.R;

/**
 * OK of the fisheye rename dialog: stores the new nickname and shows it in the title.
 */
class FisheyeRenameOkListener implements View.OnClickListener {
    final FisheyeClickListener owner;
    final EditText nameEditText;
    final AlertDialog dialog;

    FisheyeRenameOkListener(FisheyeClickListener owner, EditText name, AlertDialog dialog) {
        this.owner = owner;
        this.nameEditText = name;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FisheyeLiveViewActivity activity = this.owner.activity;
        String name = this.nameEditText.getText().toString();
        // Only the empty string is refused; a name made only of spaces is accepted.
        if (name.length() == 0) {
            MessageDialog msgDialog = new MessageDialog(activity, activity.getText(R.string.tips_all_field_can_not_empty).toString(), activity.getText(R.string.ok).toString());
            // The message cannot be closed by touching outside it, so its OK must be pressed.
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.show();
            return;
        }
        activity.device.nickname = name;
        new DatabaseManager(activity).updateNickname(activity.device.uid, name);
        ((TextView) activity.findViewById(R.id.bar_text)).setText(name);
        // The dialog is dismissed only on this path, so after an empty entry it stays open for a
        // retry.
        this.dialog.dismiss();
    }
}
