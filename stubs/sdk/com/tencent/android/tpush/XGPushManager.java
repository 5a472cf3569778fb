// Stand-in for the Tencent XG push SDK's manager (push service, not served by any registry).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
		XGPushConfig.getToken(context);
	}
}
