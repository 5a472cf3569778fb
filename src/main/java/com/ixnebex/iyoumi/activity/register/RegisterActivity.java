/*
 * Collects a phone number, SMS code, password and class invitation code, checks them on the UI
 * thread, and sends requests through one AsyncTask type. getCode issues a GET for an SMS code,
 * while register posts a JSON body that carries the MD5 of the password. The task picks POST or
 * GET by whether a second argument is present, and keeps that choice in isRegister so
 * onPostExecute knows how to read the response. A successful registration opens AddNewBabyActivity
 * with the new member's ids, then finishes this screen; any other response shows the server's
 * resultMessage.
 */
package com.ixnebex.iyoumi.activity.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.BaseActivity;
import com.ixnebex.iyoumi.activity.personal.AddNewBabyActivity;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号、验证码、密码和班级邀请码，成功后添加学生
 */
public class RegisterActivity extends BaseActivity {
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText pwdEdit;
	private EditText inviteCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		phoneEdit = (EditText) findViewById(R.id.phone);
		codeEdit = (EditText) findViewById(R.id.code);
		pwdEdit = (EditText) findViewById(R.id.password);
		inviteCodeEdit = (EditText) findViewById(R.id.invite_code);
	}

	/**
	 * 获取验证码
	 */
	public void getCode(View view) {
		String phone = phoneEdit.getText().toString().trim();
		// The pattern accepts only 11 digits that begin with 1 and have a second digit from 3 to
		// 8, checked after trimming. A number starting with 12, or one of 10 digits, is rejected.
		if (!phone.matches("[1][345678]\\d{9}")) {
			Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
			return;
		}
		// The explicit null keeps params two elements long, so reading params[1] in the task is
		// valid, and a null there selects the GET branch.
		new RegisterTask().execute("http://api.example/rest/v1/getSMSCode/" + phone, null);
	}

	/**
	 * 注册
	 */
	public void register(View view) throws JSONException {
		String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		String inviteCode = inviteCodeEdit.getText().toString().trim();
		// The checks run in order, so only the first failing field is reported.
		if (!phone.matches("[1][345678]\\d{9}")) {
			Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(inviteCode)) {
			Toast.makeText(this, "请输入班级邀请码", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject data = new JSONObject();
			data.put("username", phone);
			// The server receives the MD5 string, while the raw trimmed password is what gets
			// passed to the next screen on success.
			data.put("password", new SaveDataToSharePrefernce(this).getMD5Str(pwd));
			data.put("validateCode", code);
			data.put("invitationCode", inviteCode);
			new RegisterTask().execute("http://api.example/rest/v1/register", data.toString());
		}
	}

	/**
	 * params[0]为地址，params[1]为提交的数据，为null时GET请求
	 */
	class RegisterTask extends AsyncTask<String, Void, String> {
		/**
		 * This is set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
		 * Each task instance serves one request, so the flag never mixes the two request kinds.
		 */
		private boolean isRegister;

		@Override
		protected String doInBackground(String... params) {
			isRegister = params[1] != null;
			try {
				// The body built in register is parsed again here. A parse failure returns null,
				// which onPostExecute reports as a network error.
				return isRegister ? new HttpUitls(params[0], "POST", new JSONObject(params[1])).postToHttp()
						: new HttpUitls().getHttp(params[0], null);
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result, including the one from the JSONException branch, is shown as the
			// network-unavailable message.
			if (result == null) {
				Toast.makeText(RegisterActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// An SMS-code response never takes this branch, even when it succeeds, so its
				// resultMessage is always toasted. Phone and password are read again from the
				// fields at this point, not from the values that were sent.
				if (isRegister && jsonObject.getString("resultCode").equals("0")) {
					JSONObject rows = jsonObject.getJSONObject("rows");
					startActivity(new Intent(RegisterActivity.this, AddNewBabyActivity.class)
							.putExtra("memberId", rows.getString("memberId"))
							.putExtra("userName", phoneEdit.getText().toString().trim())
							.putExtra("password", pwdEdit.getText().toString().trim())
							.putExtra("dicClassId", rows.getString("dictClassId"))
							.putExtra("dicClassName", rows.getString("dictClassName")));
					finish();
				} else {
					Toast.makeText(RegisterActivity.this, jsonObject.getString("resultMessage"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(RegisterActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
