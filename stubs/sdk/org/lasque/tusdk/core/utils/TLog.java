// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): its log.
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {
	public static void d(String format, Object... args) {
		Log.d("TuSdk", String.format(format, args));
	}
}
