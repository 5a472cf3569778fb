/*
 * Keeps one boolean flag in the private SharedPreferences file "growthDiary", stored under a key
 * of the same name, and reads it as false until saveGrowth2DB writes it.
 */
package com.ixnebex.iyoumi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DbPreference {

	private Context mContext;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	private final String growthDiary = "growthDiary";

	public DbPreference(Context context) {
		mContext = context;
		sPreferences = mContext.getSharedPreferences("growthDiary",
				Context.MODE_PRIVATE);
		editor = sPreferences.edit();
	}

	public boolean hasGrowthSave2Db() {
		return sPreferences.getBoolean(growthDiary, false);
	}

	public void saveGrowth2DB(boolean b) {
		editor.putBoolean(growthDiary, b);
		editor.commit();
	}
}
