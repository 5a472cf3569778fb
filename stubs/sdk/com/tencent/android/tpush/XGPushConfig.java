// Stand-in for the Tencent XG push SDK's configuration (push service, not served by any registry).
// The token is made once per install and kept in the app's preferences, as a device token would be.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}

	public static String getToken(Context context) {
		android.content.SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
