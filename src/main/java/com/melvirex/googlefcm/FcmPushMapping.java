package com.melvirex.googlefcm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tutk.kalay.DatabaseManager;
import com.tutk.kalay.push.PushNotifier;

/**
 * Maps this phone's FCM token and the saved devices' uids on the push server, as PushUidMapper
 * does for Xinge. Requests go through TpnsTask (type 0 client, 1 mapping, 2 rm_mapping).
 */
public class FcmPushMapping {

	private static final String logTag = "FcmPushMapping";

	public static String token;
	public static boolean tokenSent;

	public static void registerClient(Context c) {
		Log.i(logTag, "client---");
		send(c, 0, commandUrl(c, "client") + "&token=" + Uri.encode(token), null);
	}

	/**
	 * Maps every saved device whose push is on (notification_mode 1).
	 */
	public static void syncMappings(Context c) {
		DatabaseManager dbManager = new DatabaseManager(c);
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = db.query("device", new String[]{"dev_uid"}, "notification_mode = ?", new String[]{"1"}, null, null, null);
		while (cursor.moveToNext()) {
			register(c, cursor.getString(0));
		}
		cursor.close();
		db.close();
	}

	public static void register(Context c, String uid) {
		Log.i(logTag, "mapping---");
		send(c, 1, commandUrl(c, "mapping") + "&uid=" + Uri.encode(uid) + "&interval=0", uid);
	}

	public static void removeMapping(Context c, String uid) {
		Log.i(logTag, "unmapping---");
		send(c, 2, commandUrl(c, "rm_mapping") + "&uid=" + Uri.encode(uid) + "&interval=0", uid);
	}

	private static String commandUrl(Context c, String cmd) {
		return PushNotifier.pushUrl + "cmd=" + cmd + "&os=fcm&appid=" + "YOUR_APP_ID" +
				"&udid=" + Uri.encode(PushNotifier.getUdid(c));
	}

	/**
	 * AsyncTask must start on the main thread; registerClient and syncMappings run on FcmTokenThread.
	 */
	private static void send(Context c, int type, String url, String uid) {
		new Handler(Looper.getMainLooper()).post(new TpnsTaskStarter(c, type, url, uid));
	}
}
