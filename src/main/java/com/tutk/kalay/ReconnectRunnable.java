package com.tutk.kalay;

class ReconnectRunnable implements Runnable {
	final FisheyeClickListener owner;

	ReconnectRunnable(FisheyeClickListener owner) {
		this.owner = owner;
	}

	public void run() {
		// The connection is closed before reconnecting with the stored UID, account and password.
		this.owner.activity.camera.TK_disconnect();
		this.owner.activity.camera.TK_connect(this.owner.activity.device.uid, this.owner.activity.device.viewAccount, this.owner.activity.device.viewPassword);
	}
}
