/*
 * Runs the inherited login and reports only success or failure to a delegate, while also recording
 * the member's class or student count and a logged-in flag in preferences.
 */
package com.ixnebex.applib.utils;

import android.app.Activity;

import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录任务，只回调登录成功或失败
 */
public class LoginTask extends com.ixnebex.iyoumi.task.LoginTask {
	private LoginTaskDelegete delegete;
	private SaveDataToSharePrefernce toSharePrefernce;

	public LoginTask(Activity content, String userName, String password, LoginTaskDelegete delegete) {
		super(content, userName, password, null);
		this.delegete = delegete;
		toSharePrefernce = new SaveDataToSharePrefernce(content);
	}

	/**
	 * 与登录界面一样：保存老师班级数或家长学生数，并标记已登录
	 */
	@Override
	public void savaLoginResultToSP(String loginResult) throws JSONException {
		super.savaLoginResultToSP(loginResult);
		JSONObject rowsObject = new JSONObject(loginResult).getJSONObject("rows");
		// Teachers count their classInfos and all other members count their studentInfos; for
		// example, a teacher with three classes saves 3, and a missing array saves 1.
		JSONArray jsonArray = rowsObject.optJSONArray(rowsObject.getString("memberType").equals("teacher") ? "classInfos" : "studentInfos");
		toSharePrefernce.saveBooleanNull(jsonArray != null ? jsonArray.length() : 1);
		toSharePrefernce.setHasLoging(true);
	}

	/**
	 * These empty overrides keep the superclass's pre-execute and progress handling from running.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			delegete.onLoginSuccessed();
		} else {
			delegete.onLoginFailed();
		}
	}

	public interface LoginTaskDelegete {
		void onLoginFailed();

		void onLoginSuccessed();
	}
}
