/*
 * Links or unlinks this handset's push id, taken from PushNotifier.getUdid, and a device uid by
 * building a relay command URL and passing it with the uid to a TpnsTask. Mapping sends
 * cmd=mapping with message_type=message and task argument 1, while unmapping sends cmd=rm_mapping
 * with argument 2.
 */
package com.melvirex.xinge;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.tutk.kalay.push.PushNotifier;
import com.tutk.kalay.push.TpnsTask;

public class PushUidMapper {

	private static final String logTag = "PushUidMapper";
	
	public static void mapUid(Context c,String uid){
		Log.i(logTag,"mapping---");
		String udid = PushNotifier.getUdid(c);
		TpnsTask tpnsMappingTask = new TpnsTask(c, 1);
		// Uri.encode escapes udid and uid, so an & or a space in either value cannot split the
		// query string.
		String strCmdMapping = "http://relay.notify.example:7379/tpns?cmd=mapping&os=qqxg" +
						 	   "&appid=" + "YOUR_APP_ID" + "&udid=" + Uri.encode(udid) + 
							   "&uid=" + Uri.encode(uid) +
							   "&interval=0&message_type=message";
		tpnsMappingTask.execute(strCmdMapping, uid);
	}
	public static void unmapUid(Context c,String uid){
		Log.i(logTag,"unmapping---");
		String udid = PushNotifier.getUdid(c);
		TpnsTask tpnsUnmappingTask = new TpnsTask(c, 2);
		String strCmdUnmapping = "http://relay.notify.example:7379/tpns?cmd=rm_mapping&os=qqxg" +
							 "&appid=" + "YOUR_APP_ID" + 
							 "&udid=" + Uri.encode(udid) + "&uid=" + Uri.encode(uid) +
							 "&interval=0";
		tpnsUnmappingTask.execute(strCmdUnmapping, uid);
	}
}
