/*
 * Carries one push-server request to the main thread: run starts a TpnsTask of the given type with
 * the url and uid.
 */
package com.melvirex.googlefcm;

import android.content.Context;

import com.tutk.kalay.push.TpnsTask;

final class TpnsTaskStarter implements Runnable {
	final Context context;
	final int type;
	final String url;
	final String uid;

	TpnsTaskStarter(Context context, int type, String url, String uid) {
		this.context = context;
		this.type = type;
		this.url = url;
		this.uid = uid;
	}

	@Override
	public void run() {
		new TpnsTask(context, type).execute(url, uid);
	}
}
