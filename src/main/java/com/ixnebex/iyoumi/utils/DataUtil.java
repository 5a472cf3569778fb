/*
 * Caches two strings in the private SharedPreferences file "resultOfHttp" under the keys
 * "homePoster" and "informList"; each getter returns null until its setter has been called.
 */
package com.ixnebex.iyoumi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtil {
	public SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	private Context mContext;

	public DataUtil(Context context) {
		mContext = context;
		sPreferences = mContext.getSharedPreferences("resultOfHttp",
				Context.MODE_PRIVATE);
		// One editor is created here and reused by every setter, and commit writes each change
		// synchronously before the setter returns.
		editor = sPreferences.edit();
	}

	/**
	 * 存储选择器张贴数据
	 * 
	 * @param data
	 */
	public void setHomePoster(String data) {
		editor.putString("homePoster", data);
		editor.commit();
	}

	/**
	 * 获取选择器张贴数据
	 * 
	 * @return
	 */
	public String getHomePoster() {
		return sPreferences.getString("homePoster", null);
	}

	/**
	 * 保存通知公告数据
	 * 
	 * @param data
	 */
	public void setInformList(String data) {
		editor.putString("informList", data);
		editor.commit();
	}

	/**
	 * 获取通知公告数据
	 * 
	 * @return
	 */
	public String getInformList() {
		return sPreferences.getString("informList", null);
	}
}
