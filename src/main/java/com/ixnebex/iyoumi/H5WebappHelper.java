/*
 * A lazily created singleton that remembers the activity currently running an H5 app.
 */
package com.ixnebex.iyoumi;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录正在运行H5应用的Activity
 */
public class H5WebappHelper {
	private static H5WebappHelper instance;
	/**
	 * Held weakly so the remembered activity can still be garbage collected.
	 */
	private WeakReference<Activity> webappActivity;

	public static H5WebappHelper getInstance() {
		if (instance == null) {
			instance = new H5WebappHelper();
		}
		return instance;
	}

	public void setWebappActivity(Activity activity) {
		webappActivity = new WeakReference<Activity>(activity);
	}
}
