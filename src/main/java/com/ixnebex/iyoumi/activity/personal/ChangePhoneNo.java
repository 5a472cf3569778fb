/*
 * Lets the user enter a new mobile number, checks it locally, and sends it to the server as a
 * personal-data change. submitClick validates the number and checks connectivity, and
 * changePhoneNo builds the request body and starts a worker thread. A Handler created on the
 * calling thread receives the response text through a Bundle under "value". On a zero resultCode
 * the number is handed back to the caller as the "newNoString" extra with RESULT_OK; otherwise the
 * server's resultMessage is toasted.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改电话号码
 * 
 * 
 */
public class ChangePhoneNo extends Activity {

	private TextView commitView, cancelView;

	private EditText newPhoneNoEdit;

	/**
	 * Raw response text, written first by the worker thread and then again by the handler.
	 */
	private String resultString = "";

	private String memberType = "";

	/**
	 * Trimmed number from the last submit; the handler reads it later when it builds the result
	 * intent.
	 */
	private String newNoString = "";

	private JSONObject dataObject;
	private JSONObject resultObject;

	private Handler handler;
	private Runnable runnable;

	NetWorkUtil netWorkUtil = new NetWorkUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_no);
		commitView = (TextView) findViewById(R.id.commitPhoneNoTxt);
		newPhoneNoEdit = (EditText) findViewById(R.id.newPhoneNoEdit);
		// 实例化全局变量
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.change_name_navigation);
		// 得到用户身份
		memberType = new SaveDataToSharePrefernce(ChangePhoneNo.this).getMemberType();
		// 教师版本
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// 设置为电话号码输入
		newPhoneNoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * 校验号码后提交修改
	 * 
	 * @param view
	 */
	public void submitClick(View view) {
		// Eleven digits, starting with 1, whose second digit is 3 to 8: "13812345678" passes,
		// while "12812345678" and the ten-digit "1381234567" fail.
		String telRegex = "[1][345678]\\d{9}";
		newNoString = newPhoneNoEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newNoString)) {
			Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!newNoString.matches(telRegex)) {
			Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
		} else {
			// 检查网络连接
			try {
				if (NetWorkUtil.isNetworkAvailable(this)) {
					changePhoneNo();
				} else {
					CustomToast.showToast(getApplicationContext(), "网络异常", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 修改电话号码
	public void changePhoneNo() throws JSONException {
		// The body holds memberId, the number under the "mobile" key, and type "mobile".
		dataObject = new InitPersonalDataForHttp(this, "mobile", newNoString).getData();
		// The no-argument Handler binds to the current thread's Looper, so handleMessage runs on
		// the UI thread and may call finish and show toasts.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				resultString = bundle.getString("value");
				try {
					resultObject = new JSONObject(resultString);
					if (resultObject.getString("resultCode").equalsIgnoreCase("0")) {
						Intent intent = new Intent();
						intent.putExtra("newNoString", newNoString);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(ChangePhoneNo.this, resultObject.getString("resultMessage"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls("https://api.service.example/rest/personal/v1/resetPersonal", "POST",
						dataObject);
				// This is a blocking network call, which is why it runs off the UI thread.
				resultString = httpUitls.postToHttp();
				Bundle bundle = new Bundle();
				bundle.putString("value", resultString);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 返回按钮
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
