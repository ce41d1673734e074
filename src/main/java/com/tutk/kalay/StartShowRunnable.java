/*
 * Starts the video on the selected channel with the shared codec-unavailable flag, then passes the
 * same flag to onShowStarted.
 */
package com.tutk.kalay;

class StartShowRunnable implements Runnable {
	final LiveViewStartShowTask owner;

	StartShowRunnable(LiveViewStartShowTask owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.activity.camera.TK_startShow(this.owner.activity.selectedChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
		this.owner.activity.onShowStarted(NewMultiViewActivity.isCodecUnavailable);
	}
}
