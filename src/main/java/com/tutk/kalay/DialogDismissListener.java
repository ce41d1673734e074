/*
 * Dismisses the AlertDialog it was given when clicked; nothing else runs, so the button only
 * closes the dialog.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final FisheyeClickListener owner;
	final AlertDialog dialog;

	DialogDismissListener(FisheyeClickListener owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
