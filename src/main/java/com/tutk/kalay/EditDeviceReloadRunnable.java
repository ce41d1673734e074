/*
 * Wraps EditDeviceActivity.reload in a Runnable so that it can be posted and run later.
 */
package com.tutk.kalay;

class EditDeviceReloadRunnable implements Runnable {
	final EditDeviceActivity activity;

	EditDeviceReloadRunnable(EditDeviceActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.reload();
	}
}
