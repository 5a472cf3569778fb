/*
 * Holds one home-screen app icon: a numeric id, a code, a name, an icon path and an entry string,
 * all reached through plain accessors. appCode has a getter but no setter in this class.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 首页应用图标
 */
public class AppIcon {
	private int appId;
	private String appCode;
	private String appName;
	private String appIconPath;
	private String enter;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppCode() {
		return appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIconPath() {
		return appIconPath;
	}

	public void setAppIconPath(String appIconPath) {
		this.appIconPath = appIconPath;
	}

	public String getEnter() {
		return enter;
	}

	public void setEnter(String enter) {
		this.enter = enter;
	}
}
