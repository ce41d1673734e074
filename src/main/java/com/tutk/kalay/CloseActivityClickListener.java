/*
 * Closes the owning InputWifiPasswordActivity by calling its finish method when the view is
 * clicked.
 */
package com.tutk.kalay;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {
	final InputWifiPasswordActivity activity;

	CloseActivityClickListener(InputWifiPasswordActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
	}
}
