/*
 * Reacts to the "ChangeViewReceiver" broadcast by reloading the activity's channels and then
 * showing its channel view.
 */
package com.tutk.kalay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ChannelViewReceiver extends BroadcastReceiver {
	final ChannelViewActivity activity;

	ChannelViewReceiver(ChannelViewActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String broadcastType = intent.getAction();
		// Any other action is ignored, so nothing is refreshed for unrelated broadcasts.
		if (broadcastType.equals("ChangeViewReceiver")) {
			Log.i("ChannelViewActivity", "收到广播：" + broadcastType);
			this.activity.refreshChannels();
			Log.e("ChannelViewActivity", "[showChannelView 三]");
			// This runs after the reload, so the shown view uses the new channel data.
			this.activity.showChannelView(true);
		}

	}
}
