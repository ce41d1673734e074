/*
 * Dismisses the message dialog, sets the shared NewMultiViewActivity.isEventLaunch flag, then
 * fires a click on the activity's live button so its handler runs again.
 */
package com.tutk.kalay;

import android.view.View;

class DialogRetryClickListener implements View.OnClickListener {
	final MessageDialog dialog;
	final MultiViewDialogOwner owner;

	DialogRetryClickListener(MultiViewDialogOwner owner, MessageDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
		NewMultiViewActivity.isEventLaunch = true;
		owner.activity.liveButton.performClick();
	}
}
