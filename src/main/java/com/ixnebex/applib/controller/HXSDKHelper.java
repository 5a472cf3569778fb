/*
 * Holds the process-wide chat helper instance, which is set by whichever subclass gets
 * constructed, and answers login questions from the saved preferences.
 */
package com.ixnebex.applib.controller;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

/**
 * 聊天帐号的帮助类，应用的帮助类继承它
 */
public class HXSDKHelper {
	protected static HXSDKHelper me;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 当前登录的用户名，未登录时为null
	 */
	public String getHXId() {
		String userName = new SaveDataToSharePrefernce(LauncherApplication.getInstance()).getLoginUserName();
		// A stored value of "noValue" means no user is saved, and it is reported as null.
		return "noValue".equals(userName) ? null : userName;
	}

	/**
	 * 是否已经登录过
	 */
	public boolean isLogined() {
		return getHXId() != null && new SaveDataToSharePrefernce(LauncherApplication.getInstance()).hasLogin();
	}
}
