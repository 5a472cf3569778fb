/*
 * Edits either the signed-in person's real name or a child's name, depending on the changeType
 * extra, and posts it to the server. onCreate tints the header for teachers and, for "baby", fills
 * the field with the current babyName. The submit listener validates the text and calls
 * changeName, which picks the payload builder and the endpoint. A worker thread posts the change,
 * and a UI-thread Handler returns "newName" with RESULT_OK when resultCode is "0".
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ChangeNameActivity extends Activity {
	private EditText namEditText;
	private TextView submitButton;
	private String newNameString = "", resultString = "", urlString = "",
			studentId = "", changeType = "", memberType = "", babyName = "";
	private JSONObject dataObject, resultObject;
	private SharedPreferences sPreferences;
	private Handler handler;
	private RelativeLayout headerLayout;
	private Runnable runnable;
	NetWorkUtil netWorkUtil = new NetWorkUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		headerLayout = (RelativeLayout) findViewById(R.id.change_name_navigation);
		memberType=new SaveDataToSharePrefernce(this).getMemberType();
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		namEditText = (EditText) findViewById(R.id.nameEditText);
		submitButton = (TextView) findViewById(R.id.commitName);
		submitButton.setOnClickListener(submitNameClick);
		// The changeType extra must be present. Only "baby" fills in the field, and on submit any
		// value other than "personal" takes the baby path.
		changeType = getIntent().getStringExtra("changeType");
		if (changeType.equalsIgnoreCase("baby")) {
			studentId = getIntent().getStringExtra("studentId");
			babyName = getIntent().getStringExtra("babyName");
			namEditText.setText(babyName);
			// Places the cursor after the filled-in name so typing continues at the end.
			namEditText.setSelection(babyName.length());
		}
	}

	private View.OnClickListener submitNameClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			newNameString = namEditText.getText().toString().trim();
			// The text is trimmed first, so " A " becomes "A", which has length 1 and fails the
			// length check below.
			if (TextUtils.isEmpty(newNameString)) {
				Toast.makeText(ChangeNameActivity.this, "名字不能为空", 1000).show();
			} else if (newNameString.length() < 2) {
				Toast.makeText(ChangeNameActivity.this, "长度过短，请重新输入", 1000)
						.show();
			} else {
				// Only the personal path checks connectivity first; the baby path posts without
				// checking.
				if (changeType.equalsIgnoreCase("personal")) {
					try {
						if (NetWorkUtil.isNetworkAvailable(ChangeNameActivity.this)) {
							changeName("personal");

						} else {
							CustomToast.showToast(getApplicationContext(),
									"网络异常", 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						changeName("baby");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public void changeName(String type) throws JSONException {
		if (type.equalsIgnoreCase("personal")) {
			// The personal payload carries no student id, only the field name "realName", while
			// the baby payload names the student and the field "studentName".
			dataObject = new InitPersonalDataForHttp(ChangeNameActivity.this, "realName",
					namEditText.getText().toString()).getData();
			urlString = "http://www.app.example/rest/personal/v1/resetPersonal";
		} else {
			dataObject = new InitBaByDataForHttp(this, studentId, "studentName",
					namEditText.getText().toString()).getData();
			urlString = "http://www.app.example/rest/personal/v1/resetDictStudent";
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// The "" default makes a missing reply fail JSON parsing, which shows the server
				// error toast.
				resultString = bundle.getString("value", "");

				try {
					resultObject = new JSONObject(resultString);
					if (resultObject.getString("resultCode").equalsIgnoreCase(
							"0")) {
						Intent intent = new Intent();
						intent.putExtra("newName", newNameString);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(ChangeNameActivity.this,
								resultObject.getString("resultMessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangeNameActivity.this, "服务器异常，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		runnable = new Runnable() {
			@Override
			public void run() {
				// urlString and dataObject are fields set before the thread starts, and this
				// worker thread reads them from there.
				HttpUitls httpUitls = new HttpUitls(urlString, "POST",
						dataObject);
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
	 * Closes the screen without setting a result.
	 */
	public void back(View view) {
		finish();
	}

}
