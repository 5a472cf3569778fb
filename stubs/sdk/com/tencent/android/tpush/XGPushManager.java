// Stand-in for the Tencent XG push SDK's manager (push service, not served by any registry).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
		XGPushConfig.getToken(context);
	}

	/** The notification click that opened the activity, or null when it was opened otherwise. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return XGPushClickedResult.from(activity.getIntent());
	}

	public static void onActivityStoped(Activity activity) {
	}
}
