/*
 * Confirms a channel rename: stores the typed name on the activity, rejects an empty name with a
 * message dialog, and sends a set-channel-name request only when the name differs, ignoring case.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

class RenameClickListener implements View.OnClickListener {
	final ChannelRenameClickListener owner;
	final EditText nameEditText;
	final AlertDialog dialog;

	RenameClickListener(ChannelRenameClickListener owner, EditText name, final AlertDialog dialog) {
		this.owner = owner;
		this.nameEditText = name;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		owner.activity.newChannelName = nameEditText.getText().toString();

		if (owner.activity.newChannelName.length() == 0) {
			MessageDialog msgDialog = new MessageDialog(owner.activity, owner.activity.getText(R.string.tips_all_field_can_not_empty).toString(), owner.activity.getText(R.string.ok).toString());
			msgDialog.setCanceledOnTouchOutside(false);
			msgDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
			msgDialog.show();
			// If the field lacks focus, focus returns to it and the message is dismissed at once;
			// the return keeps the rename dialog open.
			if (!nameEditText.isFocused()) {
				nameEditText.requestFocus();
				msgDialog.dismiss();
			}
			return;
		} else {
			if (!owner.activity.newChannelName.equalsIgnoreCase(owner.activity.channelName)) {
				owner.activity.camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_CHANNELNAME_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlSetChannelNameReq.parseContent(owner.activity.channel, owner.activity.newChannelName));
			}
		}
		// Reached for both an unchanged and a sent name, so the dialog then closes.
		dialog.dismiss();
	}
}
