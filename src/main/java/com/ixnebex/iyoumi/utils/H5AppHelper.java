/*
 * Lazily created singleton that holds the current H5AppContainerActivity; quit finishes that
 * activity, so container must be assigned first or quit throws NullPointerException.
 */
package com.ixnebex.iyoumi.utils;

import com.ixnebex.iyoumi.activity.H5AppContainerActivity;

public class H5AppHelper {
	private H5AppHelper() {
	}

	private static H5AppHelper instance = null;
	public H5AppContainerActivity container;

	public static H5AppHelper getInstance() {
		if (instance == null) {
			instance = new H5AppHelper();
		}
		return instance;
	}

	public static void quit() {
		H5AppHelper.getInstance().container.finish();
	}

}
