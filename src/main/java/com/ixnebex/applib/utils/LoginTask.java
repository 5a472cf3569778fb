package com.ixnebex.applib.utils;

import android.app.Activity;

/**
 * 登录任务，只回调登录成功或失败
 */
public class LoginTask extends com.ixnebex.iyoumi.task.LoginTask {
	private LoginTaskDelegete delegete;

	public LoginTask(Activity content, String userName, String password, LoginTaskDelegete delegete) {
		super(content, userName, password, null);
		this.delegete = delegete;
	}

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
