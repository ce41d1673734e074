/*
 * Dismisses the AlertDialog it was built with when clicked, so the dialog closes without applying
 * anything typed into it.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final ChannelRenameClickListener owner;
	final AlertDialog dialog;

	DialogCancelListener(ChannelRenameClickListener owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
