package com.tutk.kalay;

class ReconnectRunnable implements Runnable {
	final FisheyeClickListener owner;

	ReconnectRunnable(FisheyeClickListener owner) {
		this.owner = owner;
	}

	public void run() {
		// The connection is closed before reconnecting with the stored UID, account and password;
		// the view's channel is started again, since the disconnect stopped it.
		this.owner.activity.camera.TK_disconnect();
		this.owner.activity.camera.TK_connect(this.owner.activity.device.uid, this.owner.activity.device.viewAccount, this.owner.activity.device.viewPassword);
		this.owner.activity.camera.TK_start(this.owner.activity.selectedChannel);
	}
}
