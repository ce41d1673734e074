/*
 * Opens a rename dialog for the device shown in ChannelViewActivity. The dialog reuses the
 * modify_dev_name layout with a txtName title. Its OK button gets a RenameClickListener that holds
 * this listener, the text field and the dialog. Its Cancel button gets a DialogCancelListener
 * holding the same dialog.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.CamLine.Pro2.R;

class ChannelRenameClickListener implements View.OnClickListener {
    final ChannelViewActivity activity;

    ChannelRenameClickListener(ChannelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With no device loaded, the click is ignored and no dialog is built.
        if (this.activity.device != null) {
            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.HoloAlertDialog)).create();
            dialog.setIcon(android.R.drawable.ic_menu_more);
            View dialogView = dialog.getLayoutInflater().inflate(R.layout.modify_dev_name, null);
            dialog.setView(dialogView);
            ((TextView) dialogView.findViewById(R.id.txt_titiletip)).setText(this.activity.getText(R.string.txtName));
            EditText editText = (EditText) dialogView.findViewById(R.id.edtText);
            Button okButton = (Button) dialogView.findViewById(R.id.btnOK);
            Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
            okButton.setOnClickListener(new RenameClickListener(this, editText, dialog));
            cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
            dialog.show();
        }
    }
}
