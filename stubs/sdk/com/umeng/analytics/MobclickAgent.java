// Stand-in for the Umeng analytics SDK (analytics service, not served by any registry): reports go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void reportError(Context context, Throwable e) {
		Log.e("MobclickAgent", "reportError", e);
	}
}
