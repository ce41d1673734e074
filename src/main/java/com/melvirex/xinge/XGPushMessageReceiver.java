/*
 * Handles callbacks from the XG push SDK. Shown notifications and text messages both parse their
 * JSON custom content into a uid, an event type, alert text, an optional MSG and a received_at
 * timestamp. Each then picks a PushNotifier display method from the device type stored for that
 * uid. Text messages first check that the uid belongs to a known device; if it does not, they
 * unmap it through PushUidMapper instead of showing anything. The tag, registration,
 * unregistration and click callbacks only log their outcome.
 */
package com.melvirex.xinge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import com.tutk.kalay.push.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushMessageReceiver extends XGPushBaseReceiver{
	
	private final String logTag = "XGPushMessageReceiver";
	
	/*
	 * 功能描述	展示通知后的回调。用户在展示通知后会回调这个函数，应用开发者可以在这里执行相应的操作。
	 * 参数说明	XGPushShowedResult：回调的具体通知内容
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
		// A null result ends the callback without logging.
		if (result == null) return;
		String customContent = result.getCustomContent();
		Log.i(logTag, "[onTextMessage]-customContent = " + customContent);
		if (!TextUtils.isEmpty(customContent)) {
			try {
				JSONObject objJson = new JSONObject(customContent);
				// isNull is true for a missing key or a JSON null, so a payload without a device
				// uid is ignored.
				if(objJson.isNull("uid"))
					return;
				// The remaining keys are required: if event_type, event_time, alert or a numeric
				// received_at is absent, getString or getDouble throws and no notification is
				// shown.
				String dev_uid = objJson.getString("uid");
				String dev_event = objJson.getString("event_type");
				String dev_time = objJson.getString("event_time");
				String dev_alert_str = objJson.getString("alert");
				double targetTimeStamp = objJson.getDouble("received_at");
				String msg = null;
				// MSG is optional and stays null when it is missing; only the DVR branch passes it
				// on.
				if(!objJson.isNull("MSG"))
					msg = objJson.getString("MSG");
				Log.i(logTag, "dev_uid= " + dev_uid + " dev_type = " + dev_event + " dev_alert = " + dev_alert_str + " event = " + msg);
		    	int nDeviceType = PushNotifier.getDeviceType(context, dev_uid);
		    	// Type 1 gets a notification with sound and type 2 gets an alarm notification
		    	// carrying MSG. Every other value, for example 3, falls through to the plain push
		    	// notification.
		    	if(nDeviceType == 1)
		    	{
					Log.i(logTag,"门铃设备");
					PushNotifier.showNotificationWithSound(context, dev_uid, dev_alert_str,dev_event,targetTimeStamp);
		    	}
				else if(nDeviceType == 2)
				{
					Log.i(logTag,"DVR设备");
					PushNotifier.showAlarmNotification(context, dev_uid, dev_alert_str, dev_event,msg,targetTimeStamp);
				}
				else
				{
					Log.i(logTag,"IP Camera设备");
					PushNotifier.showPushNotification(context, dev_uid, dev_alert_str,dev_event,targetTimeStamp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * 功能描述	删除标签结果的回调。
	 * 参数说明	context	 应用的上下文
	 * 			errorCode 错误码。
	 * 			tagName 操作的标签名称。
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) return;
		// The text starts as the failure message and is replaced on success; errorCode 5 on tag
		// "a" logs "a-删除失败，错误码：5".
		String text = "删除失败，错误码：" + errorCode;
	    if (errorCode == 0) {
	       text = tagName + "-删除成功";
	    } else {
	       text = tagName + "-" + text;
	    }
	    Log.i(logTag, "[onDeleteTagResult]-" + "message = " + text);
	}
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
		if (context == null || result == null) return;
		// Clicks are only logged.
		Log.i(logTag, "[onNotifactionClickedResult]-customContent = " + result.getCustomContent());
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
		if (context == null || result == null) return;
		// The failure text holds the code, and errorCode 0 replaces it with the success text.
		String text = "注册失败，错误码：" + errorCode;
        if (errorCode == 0) {
            text = "注册成功";
        }
        Log.i(logTag, "[onRegisterResult]-" + "message = " + text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) return;
		String text = "设置失败，错误码：" + errorCode;
        if (errorCode == 0) {
            text = tagName + "-设置成功";
        } else {
            text = tagName + "-" + text;
        }
        Log.i(logTag, "[onSetTagResult]-" + "message = " + text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (message == null) return;
		String customContent = message.getCustomContent();
		Log.i(logTag, "[onTextMessage]-customContent = " + customContent);	
		if (!TextUtils.isEmpty(customContent)) {
		try {
			JSONObject objJson = new JSONObject(customContent);
			if(objJson.isNull("uid"))
				return;
			String dev_uid = objJson.getString("uid");
			String dev_event = objJson.getString("event_type");
			String dev_time = objJson.getString("event_time");
			String dev_alert_str = objJson.getString("alert");
			double targetTimeStamp = objJson.getDouble("received_at");
			String msg = null;
			if(!objJson.isNull("MSG"))
				msg = objJson.getString("MSG");
			Log.i(logTag, "dev_uid= " + dev_uid + " dev_type = " + dev_event + " dev_alert = " + dev_alert_str + " event = " + msg);
			
	    	// An empty uid string passes the isNull check, so it skips this existence check and
	    	// goes straight to the type dispatch.
	    	if(!TextUtils.isEmpty(dev_uid)){
		    	boolean uidExists = PushNotifier.hasDevice(context, dev_uid);
		    	Log.i(logTag, "isExitsUID = " + uidExists);
	    		// A uid with no matching local device has its mapping removed on the relay, and
	    		// the method returns before any notification is shown.
	    		if (!uidExists) {
	    			//将TAG/device_id与UID解除绑定
					PushUidMapper.unmapUid(context,dev_uid);
	    			Log.e(logTag, "---设备不存在，XGPush.unmapping---");
	    			return;
	    		}
	    	}
	    	
	    	// This is the same dispatch as for shown notifications: 1 gets sound, 2 gets the alarm
	    	// with MSG, and anything else gets the plain notification.
	    	int nDeviceType = PushNotifier.getDeviceType(context, dev_uid);
	    	if(nDeviceType == 1)
	    	{
					Log.i(logTag,"门铃设备");
					PushNotifier.showNotificationWithSound(context, dev_uid, dev_alert_str,dev_event,targetTimeStamp);
	    	}
	    	else if(nDeviceType == 2)
		    {
					Log.i(logTag,"DVR设备");
					PushNotifier.showAlarmNotification(context, dev_uid, dev_alert_str, dev_event,msg,targetTimeStamp);
		    }
		    	else
		    {
					Log.i(logTag,"IP Camera设备");
					PushNotifier.showPushNotification(context, dev_uid, dev_alert_str,dev_event,targetTimeStamp);
		    }
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) return;
		// As with registration, only errorCode 0 counts as success.
		String text = "反注册失败，错误码：" + errorCode;
        if (errorCode == 0) {
            text = "反注册成功";
        }
        Log.i(logTag, "[onUnregisterResult]-" + "message = " + text);
	}

}
