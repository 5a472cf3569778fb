/*
 * App category with a string id, a name and a logo URL. Each has a plain getter and setter, and
 * there is no validation or derived state.
 */
package com.ixnebex.iyoumi.model;

/**
 * 应用分类
 */
public class AppInfo {
	private String id;
	private String name;
	private String appCategoryLogoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppCategoryLogoUrl() {
		return appCategoryLogoUrl;
	}

	public void setAppCategoryLogoUrl(String appCategoryLogoUrl) {
		this.appCategoryLogoUrl = appCategoryLogoUrl;
	}
}
