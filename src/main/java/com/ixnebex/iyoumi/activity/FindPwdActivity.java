/*
 * Handles the first step of password recovery: requesting an SMS code for a phone number and
 * checking the code typed back. getIdentifyClick validates the number, starts a 60-second
 * countdown that locks the request button, and fetches the code on a worker thread. Its Handler
 * stores the returned row and validateCode in fields. nextStepClick compares the entered code with
 * that value and, on a match, passes the row as JSON to the reset screen, so a successful request
 * must come first.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity {
	private RelativeLayout headerLayout;

	private EditText phoneEdit;

	private EditText identifyCodeEdit;

	private TextView nextText;

	private Button getIdentifyCode;

	private String phoneString = "";

	private String identifyCodeString = "";

	private Handler getIdentifyHandler;

	private Runnable getIdentifyRunnable;

	private String resultString = "";
	private JSONObject jsonObject;
	private JSONObject rowObject;
	private JSONArray jsonArray;
	private String returnString = "";
	private String validateCode = "";// 服务器返回的验证码

	private Handler postResetPwdRHandler;

	private Runnable postResetPweRunnable;

	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);

		headerLayout = (RelativeLayout) findViewById(R.id.find_pwd_navigation);
		getIdentifyCode = (Button) findViewById(R.id.get_identify_code);

		SaveDataToSharePrefernce saveDataToSharePrefernce = new SaveDataToSharePrefernce(
				this);
		memberType = saveDataToSharePrefernce.getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// 60000 ms in total with 1000 ms ticks, created up front so the request click can start
		// it.
		time = new TimeCount(60000, 1000);
		phoneEdit = (EditText) findViewById(R.id.phone_num);
		identifyCodeEdit = (EditText) findViewById(R.id.identify_code);
		nextText = (TextView) findViewById(R.id.next);
	}

	public void nextStepClick(View view) throws JSONException {
		phoneString = phoneEdit.getText().toString().trim();
		identifyCodeString = identifyCodeEdit.getText().toString().trim();
		// Blank input is rejected first, which also stops an empty entry from matching
		// validateCode before any code has arrived. A wrong code falls through with no message.
		if (identifyCodeString.equalsIgnoreCase("") || phoneString.equalsIgnoreCase("")) {
			Toast.makeText(this, "验证码和手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (identifyCodeString.equalsIgnoreCase(validateCode)) {

			Intent intent = new Intent();
			intent.putExtra("changePwd", rowObject.toString());
			intent.setClass(this, ResetPwdActivity.class);
			startActivityForResult(intent, 0);

		}
	}

	public void getIdentifyClick(View view) throws JSONException {

		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		phoneString = phoneEdit.getText().toString().trim();

		identifyCodeString = identifyCodeEdit.getText().toString().trim();

		if (phoneString.equalsIgnoreCase("")) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();

		} else if (!phoneString.matches(telRegex)) {
			Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
		} else if (phoneString.matches(telRegex)) {
			time.start();
			getIdentifyCode(phoneString);
		}

	}

	public void back(View v) {
		finish();
	}

	/**
	 * Locks the request button while counting and restores it with a retry label when time runs
	 * out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getIdentifyCode.setText("重新获取验证码");
			getIdentifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getIdentifyCode.setClickable(false);
			// Integer division shows whole seconds, e.g. 45300 ms shows 45.
			getIdentifyCode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}

	private TimeCount time;

	public void getIdentifyCode(final String phone) {
		getIdentifyRunnable = new Runnable() {

			@Override
			public void run() {
				String urlPath = "http://www.service.example/rest/v1/getSMSCode/" + phone;

				HttpUitls httpUitls = new HttpUitls();

				resultString = httpUitls.getHttp(urlPath, null);

				Bundle bundle = new Bundle();

				Message msg = new Message();

				bundle.putString("result", resultString);

				msg.setData(bundle);

				getIdentifyHandler.sendMessage(msg);
			}
		};

		// Each request builds a new runnable and handler; the handler is set before the thread
		// starts so the runnable finds it.
		getIdentifyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("result");
				try {
					jsonObject = new JSONObject(result);
					// Only resultCode "0" stores the row and code; any other code keeps the
					// earlier values. A parse failure or missing key shows the failure toast.
					if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
						rowObject = jsonObject.getJSONObject("rows");
						validateCode = rowObject.getString("validateCode");
					}

				} catch (JSONException e) {
					Toast.makeText(FindPwdActivity.this, "获取验证码失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		new Thread(getIdentifyRunnable).start();
	}
}
