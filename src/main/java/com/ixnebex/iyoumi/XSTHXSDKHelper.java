/*
 * The app's subclass of the chat helper; it returns the shared instance with this type.
 */
package com.ixnebex.iyoumi;

import com.ixnebex.applib.controller.HXSDKHelper;

public class XSTHXSDKHelper extends HXSDKHelper {

	public static XSTHXSDKHelper getInstance() {
		return (XSTHXSDKHelper) me;
	}
}
