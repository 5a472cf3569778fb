/*
 * Immutable ad record, built once through the eight-argument constructor and read through getters;
 * AdHelper fills it from cursor rows. The arguments are positional strings, so reordering the
 * parameters silently swaps fields. The table's _id and POSITION columns are not carried into this
 * object.
 */
package com.ixnebex.iyoumi.model;

/**
 * 广告实体，对应广告表的一行
 */
public class Advertisement {
	private String adName;
	private String adImage;
	private String content;
	private String type;
	private String adPackageUrl;
	private String adSite;
	private String appName;
	private String appAuthor;

	public Advertisement(String adName, String adImage, String content, String type, String adPackageUrl,
			String adSite, String appName, String appAuthor) {
		this.adName = adName;
		this.adImage = adImage;
		this.content = content;
		this.type = type;
		this.adPackageUrl = adPackageUrl;
		this.adSite = adSite;
		this.appName = appName;
		this.appAuthor = appAuthor;
	}

	public String getAdName() {
		return adName;
	}

	public String getAdImage() {
		return adImage;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getAdPackageUrl() {
		return adPackageUrl;
	}

	public String getAdSite() {
		return adSite;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppAuthor() {
		return appAuthor;
	}
}
