package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

class SetRecModeHandler extends Handler {
	
	final SetRecModeActivity activity;

	SetRecModeHandler(SetRecModeActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		byte[] data = message.getData().getByteArray("data");
		// Only a SETRECORD_RESP reply that arrives while a reply is awaited is handled. The flag is cleared
		// here, so late or duplicate replies are ignored.
		if (message.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_RESP && this.activity.isWaitingResponse) {
			this.activity.cancelTimeout();
			this.activity.isWaitingResponse = false;
			this.activity.progressBar.setVisibility(View.GONE);
			byte[] resultBytes = new byte[4];
			// The result is the first 4 bytes, read little-endian. For example, bytes {1,0,0,0}
			// give 1. Data shorter than 4 bytes makes the copy throw.
			System.arraycopy(data, 0, resultBytes, 0, 4);
			int result = Packet.byteArrayToInt_Little(resultBytes);
			Logger.debug("SetRecModeActivity", "==== IOTYPE_USER_IPCAM_SETRECORD_RESP ==== result =" + result);
			if (result == 0) {
				// The listener is removed before finishing so no further replies reach this
				// activity.
				this.activity.camera.TK_unregisterIOTCListener(this.activity);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("mode", this.activity.recordMode);
				// The chosen mode is returned to the caller.
				this.activity.setResult(Activity.RESULT_OK, resultIntent);
				this.activity.finish();
				Toast.makeText(this.activity, this.activity.getText(R.string.tips_edit_camera_success).toString(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.activity, this.activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
