/*
 * Holds one app record: an int id and sixteen String fields covering its code, name, description,
 * category and screenshot text, attachment, path, developer, install and open URLs, version code
 * and name, size, operating system, logo image and a delete flag. Every field is private and has a
 * plain getter and setter. Nothing is checked, parsed or defaulted, so every String starts as null
 * and the int id starts at 0.
 */
package com.ixnebex.iyoumi.domain;

public class App {
	private int appId;
	private String appCode;
	private String appName;
	private String appDescription;
	/**
	 * Kept as one String; this class does not split or parse it.
	 */
	private String appCategoryBlock;
	private String appAttachment;
	private String appPath;
	private String developer;
	private String installUrl;
	/**
	 * A String rather than a number, so comparing two versions compares text unless the caller
	 * parses them first.
	 */
	private String versionCode;
	private String versionName;
	/**
	 * Also plain text; any unit or number format is left to the caller.
	 */
	private String appSize;
	private String operatingSystem;
	private String logoAppImg;
	private String openUrl;
	/**
	 * Stored whole like appCategoryBlock, with no splitting here.
	 */
	private String appScreenshotsBlock;
	/**
	 * A String rather than a boolean, so callers compare its text to decide the flag.
	 */
	private String isDelete;

	
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppDescription() {
		return appDescription;
	}
	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}
	public String getAppCategoryBlock() {
		return appCategoryBlock;
	}
	public void setAppCategoryBlock(String appCategoryBlock) {
		this.appCategoryBlock = appCategoryBlock;
	}
	public String getAppScreenshotsBlock() {
		return appScreenshotsBlock;
	}
	public void setAppScreenshotsBlock(String appScreenshotsBlock) {
		this.appScreenshotsBlock = appScreenshotsBlock;
	}
	public String getInstallUrl() {
		return installUrl;
	}
	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}
	public String getLogoAppImg() {
		return logoAppImg;
	}
	public void setLogoAppImg(String logoAppImg) {
		this.logoAppImg = logoAppImg;
	}
	public String getOpenUrl() {
		return openUrl;
	}
	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}
	public String getAppSize() {
		return appSize;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getDeveloper() {
		return developer;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public String getAppAttachment() {
		return appAttachment;
	}
	public void setAppAttachment(String appAttachment) {
		this.appAttachment = appAttachment;
	}
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public String getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
	
}
