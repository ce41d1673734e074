// Stand-in for Tencent's XG push SDK (com.tencent.android.tpush): the result of a shown notification, carrying its
// custom content (a JSON text).
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private final String customContent;

	public XGPushShowedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
