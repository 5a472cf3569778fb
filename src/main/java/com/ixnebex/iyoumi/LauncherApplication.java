/*
 * The application entry point; it publishes itself as a static instance, creates the chat helper
 * singleton and keeps the in-memory contact map.
 */
package com.ixnebex.iyoumi;

import android.app.Application;

import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.HashMap;
import java.util.Map;

public class LauncherApplication extends Application {
	private static LauncherApplication instance;
	public static XSTHXSDKHelper hxSDKHelper;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Constructing the helper also sets HXSDKHelper's shared instance, so its getInstance
		// calls return null until this line has run.
		hxSDKHelper = new XSTHXSDKHelper();
		// 初始化图片加载
		new SaveDataToSharePrefernce(this).initImgLoaderOptions();
	}

	public static LauncherApplication getInstance() {
		return instance;
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * Creates the map on first use and adds the new-friends entry again whenever it is missing,
	 * even after setContactList has replaced the map.
	 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new HashMap<String, User>();
		}
		// 申请与通知的条目，记着未读数
		if (!contactList.containsKey("item_new_friends")) {
			contactList.put("item_new_friends", new User("item_new_friends"));
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
