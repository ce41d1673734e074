/*
 * Toggles push for the edited device: shows a progress overlay, makes the activity the TpnsTask
 * listener, flips pushState, and maps or unmaps the UID through FcmPushMapping when its token was
 * sent, else through PushUidMapper.
 */
package com.tutk.kalay;

import android.view.View;

import com.CamLine.Pro2.R;
import com.melvirex.googlefcm.FcmPushMapping;
import com.melvirex.xinge.PushUidMapper;
import com.tutk.kalay.push.TpnsTask;

class PushToggleClickListener implements View.OnClickListener {

	final EditDeviceActivity activity;

	PushToggleClickListener(EditDeviceActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		
		this.activity.isProcessing = true;
		
		this.activity.progressLayout.setVisibility(View.VISIBLE);

		this.activity.progressText.setText(this.activity.getText(R.string.txt_processing));
		TpnsTask.setListener(this.activity);
		// Only 1 counts as on; any other value, 0 included, is treated as off and set to 1, so for
		// example 2 becomes 1 and is registered.
		if (this.activity.device.pushState == 1) {
			this.activity.device.pushState = 0;
			if (FcmPushMapping.tokenSent) {
				FcmPushMapping.removeMapping(this.activity, this.activity.device.uid);
			} else {
				PushUidMapper.unmapUid(this.activity, this.activity.device.uid);
			}
		} else {
			this.activity.device.pushState = 1;
			if (FcmPushMapping.tokenSent) {
				FcmPushMapping.register(this.activity, this.activity.device.uid);
			} else {
				PushUidMapper.mapUid(this.activity, this.activity.device.uid);
			}
		}

	}
}
