/*
 * Lets the user change their password by entering the old password once and the new one twice.
 * submitPwdClick checks the fields in a fixed order and shows a toast at the first failure. When
 * all checks pass, initDataForHttp builds a JSON body with the MD5 of the old and new passwords
 * and the member id, and postToHttp posts it on a background thread. A Handler receives the result
 * on the main thread and shows the server's message. On resultCode "0" it waits 1000 ms, then
 * stores the new password, broadcasts "change_pwd" and finishes.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity {
	private EditText old_pwd_edit, new_pwd_edit1, new_pwd_edit2;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private RelativeLayout headerLayout;
	private String resultString;
	/**
	 * Assigned in postToHttp before the worker thread starts, because the runnable sends its
	 * result through it.
	 */
	private Handler handler;
	private JSONObject jsonObject;
	private Runnable runnable;
	private TextView submitText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		initView();
	}

	public void initView() {
		old_pwd_edit = (EditText) findViewById(R.id.old_pwd_edit);
		new_pwd_edit1 = (EditText) findViewById(R.id.new_pwd_edit1);
		new_pwd_edit2 = (EditText) findViewById(R.id.new_pwd_edit2);
		// Only the teacher type recolours the header; other members keep the layout's default
		// colour.
		if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout=(RelativeLayout) findViewById(R.id.change_pwd_navigation);
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
	}

	public void submitPwdClick(View v) {
		// The checks run in order: old empty, new empty, confirm empty, mismatch, wrong old
		// password. A mismatch clears both new fields, and a wrong old password clears only the
		// old field.
		if (old_pwd_edit.getText().toString().isEmpty()) {
			CustomToast.showToast(this, "请输入旧密码", 0);
		} else if (new_pwd_edit1.getText().toString().isEmpty()) {
			CustomToast.showToast(this, "请输入新密码", 0);
		} else if (new_pwd_edit2.getText().toString().isEmpty()) {
			CustomToast.showToast(this, "请确认密码", 0);
		} else if (!new_pwd_edit1.getText().toString().equals(new_pwd_edit2.getText().toString())) {
			CustomToast.showToast(this, "您两次输入密码不一致，请重新输入！！！", 0);
			new_pwd_edit1.setText("");
			new_pwd_edit2.setText("");
		} else if (!saveDataToSharePrefernce.getLoginPwd().equals(
				old_pwd_edit.getText().toString().trim())) {
			CustomToast.showToast(this, "您输入的旧密码有误，请重新输入！！！", 0);
			old_pwd_edit.setText("");
		} else {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// 提交到服务器
			initDataForHttp();
			postToHttp();
		}
	}

	/**
	 * 初始化HTTP需要用的数据
	 */
	public void initDataForHttp() {
		jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "password");
			// Both passwords are trimmed and passed through getMD5Str before being sent.
			jsonObject.put("oldPassword", saveDataToSharePrefernce
					.getMD5Str(old_pwd_edit.getText().toString().trim()));
			jsonObject.put("password", saveDataToSharePrefernce
					.getMD5Str(new_pwd_edit1.getText().toString().trim()));
			jsonObject.put("memberId", saveDataToSharePrefernce.getMemberId());
		} catch (JSONException e) {
			// After a JSONException the partly filled jsonObject is still posted by postToHttp.
			e.printStackTrace();
		}
	}

	/**
	 * 和服务器通信
	 */
	public void postToHttp() {
		this.runnable = new Runnable() {
			public void run() {
				String url = "https://www.app-server.example/rest/personal/v1/resetPersonal";
				HttpUitls http = new HttpUitls(url, "POST", jsonObject);
				// The network call runs on the worker thread. Its result, which may be null,
				// travels to the handler in a Bundle under "result".
				String result = http.postToHttp();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				handler.sendMessage(message);// 在当前线程中调用handler的方法，告诉主线程执行任务
			}
		};

		// Created with the no-argument constructor while on the click (main) thread, so
		// handleMessage runs there and can update views.
		this.handler = new Handler() {

			public void handleMessage(Message msg) {
				resultString = msg.getData().getString("result");
				if (resultString == null) {
					// A null result shows a submit-failed toast and leaves the form as it is.
					CustomToast.showToast(ChangePwdActivity.this, "提交失败", 0);
				} else {
					JSONObject jsonObject;
					try {
						Log.e("ChangePwdActivity", resultString);
						jsonObject = new JSONObject(resultString);
						// The server's resultMessage is shown for every result code, not only on
						// success.
						CustomToast.showToast(ChangePwdActivity.this,
								jsonObject.getString("resultMessage"), 0);

						// Only code "0" saves the password and closes the screen, after a delay of
						// 1000 ms.
						if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									// Receives the trimmed new password as typed, not the MD5
									// value sent to the server.
									saveDataToSharePrefernce
											.saveLoginMd5Pwd(new_pwd_edit1
													.getText().toString().trim());
									Intent intent=new Intent("change_pwd");
									sendBroadcast(intent);
									finish();
								}
							}, 1000);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		// Started only after both handler and runnable are assigned.
		new Thread(runnable).start();
	}

	public void back(View v) {
		this.finish();
	}
}
