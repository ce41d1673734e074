// Stand-in for Tencent's XG push SDK (com.tencent.android.tpush): a pushed text (pass-through) message, carrying its
// custom content (a JSON text).
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private final String customContent;

	public XGPushTextMessage(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
