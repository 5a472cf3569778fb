/*
 * Keeps activities by name in a static map until destoryActivity finishes them.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字登记打开的界面，以便在别的界面里关闭它们
 */
public class ActivityManagerApplication {
	private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();

	/**
	 * 登记要关闭的界面
	 */
	public static void addDestoryActivity(Activity activity, String activityName) {
		// Registering a name again replaces the activity stored under it.
		destoryMap.put(activityName, activity);
	}

	/**
	 * 关闭登记的界面
	 */
	public static void destoryActivity(String activityName) {
		// Removal happens first, so an unknown or already closed name does nothing.
		Activity activity = destoryMap.remove(activityName);
		if (activity != null) {
			activity.finish();
		}
	}
}
