// Stand-in for Tencent's XG push SDK (com.tencent.android.tpush): the base receiver that turns the
// SDK's broadcasts into callbacks. PUSH_MESSAGE -> onTextMessage; FEEDBACK -> the callback named by
// extra "feedback_type" (extras "custom_content", "error_code", "tag").
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	@Override
	public void onReceive(Context context, Intent intent) {
		String customContent = intent.getStringExtra("custom_content");
		if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(customContent));
			return;
		}
		if (!"com.tencent.android.tpush.action.FEEDBACK".equals(intent.getAction()))
			return;
		int errorCode = intent.getIntExtra("error_code", 0);
		String tag = intent.getStringExtra("tag");
		switch (String.valueOf(intent.getStringExtra("feedback_type"))) {
		case "showed":
			onNotifactionShowedResult(context, new XGPushShowedResult(customContent));
			break;
		case "clicked":
			onNotifactionClickedResult(context, new XGPushClickedResult(customContent));
			break;
		case "register":
			// The register result passed here is empty, unlike the XG SDK's XGPushRegisterResult,
			// which carries registration details such as the device token.
			onRegisterResult(context, errorCode, new XGPushRegisterResult());
			break;
		case "unregister":
			onUnregisterResult(context, errorCode);
			break;
		case "set_tag":
			onSetTagResult(context, errorCode, tag);
			break;
		case "delete_tag":
			onDeleteTagResult(context, errorCode, tag);
			break;
		}
	}
}
