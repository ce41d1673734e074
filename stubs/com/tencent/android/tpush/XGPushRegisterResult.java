// Stand-in for Tencent's XG push SDK (com.tencent.android.tpush): the result of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
