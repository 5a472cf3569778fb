/*
 * Lets the user pick a child's gender and saves it by POSTing to the resetDictStudent endpoint on
 * a worker thread. The response is handed to a main-thread Handler, and only a resultCode of "0"
 * returns the display label 男 or 女 under "newSex" with RESULT_OK. Cancel closes the screen without
 * a result.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改小孩性别
 */
public class ChangeBabySexActivity extends Activity implements View.OnClickListener {

	private TextView maleBtn, femaleBtn, submitBtn;
	private LinearLayout dialogLayout;
	private Intent lastIntent;
	private String studentId = "";

	private JSONObject dataObject, resultObject;
	private String sexString = "";
	private String sexToShow = "";
	private String resultString = "";
	private Handler handler;
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_baby_sex);

		maleBtn = (TextView) findViewById(R.id.male);
		maleBtn.setOnClickListener(this);
		femaleBtn = (TextView) findViewById(R.id.female);
		femaleBtn.setOnClickListener(this);
		submitBtn = (TextView) findViewById(R.id.cancel_txt);
		submitBtn.setOnClickListener(this);
		lastIntent = getIntent();
		sexString = "";
		sexToShow = "";
		// studentId comes from the caller's extra and is null if the caller did not supply it.
		studentId = getIntent().getStringExtra("studentId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male:
			sexString = "male";
			sexToShow = "男";
			try {
				changeSex();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.female:
			sexString = "female";
			sexToShow = "女";
			try {
				changeSex();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cancel_txt:
			finish();
			break;
		case R.id.dialog_layout:
			finish();
			break;
		default:
			break;
		}
	}

	public void changeSex() throws JSONException {
		// InitBaByDataForHttp builds the request body from this screen, the student id, the field
		// name "gender" and the value "male" or "female".
		dataObject = new InitBaByDataForHttp(this, studentId, "gender",
				sexString).getData();
		// Every tap creates a new handler and thread, so two quick taps send two requests.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				resultString = bundle.getString("value");
				try {
					resultObject = new JSONObject(resultString);
					// Other result codes, or a response that fails to parse, leave the screen open
					// with no message and no result set.
					if (resultObject.getString("resultCode").equalsIgnoreCase(
							"0")) {
						Intent intent = new Intent();
						intent.putExtra("newSex", sexToShow);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		runnable = new Runnable() {

			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls(
						"http://api.school-app.example/rest/personal/v1/resetDictStudent",
						"POST", dataObject);
				resultString = httpUitls.postToHttp();
				Bundle dataBundle = new Bundle();
				dataBundle.putString("value", resultString);
				Message msg = new Message();
				msg.setData(dataBundle);
				handler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity instead of a child view closes it without a result,
		// which the caller ignores just like a cancel.
		finish();
		return super.onTouchEvent(event);
	}
}
