// Stand-in for Tencent's XG push SDK (com.tencent.android.tpush): the result of a clicked notification, carrying its
// custom content (a JSON text).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
