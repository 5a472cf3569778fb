/*
 * Collects a leave request for a student and posts it to the server. The request holds a leave
 * type (sick or compassionate), start and end dates, a description and the student's ids. On
 * creation the screen fills the student from stored student info and sets both dates to today.
 * Date pickers and a student-chooser screen then update the fields, and the chooser's answer comes
 * back through onActivityResult. submmit builds the JSON body on the UI thread and stores it in
 * dataObject. The network runnable posts that body on a background thread and passes the reply to
 * handler, which shows the server message and closes the screen when resultCode is "0".
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DatePickDialogUtil;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "ShowToast" })
public class AskForLeaveActivity extends Activity {

	// Either "sick" or "compassionate"; onCreate and the two select handlers set it, and it is
	// sent under the key askLeaveType.
	public String askLeaveType = "";// 请假的类型
	private ImageView sickBtn;
	private ImageView thingBtn;
	public TextView startTime;
	public TextView endTime;
	private EditText description;

	public JSONObject dataObject;
	public JSONObject resultJsonObject;
	public String babyID;
	// Set from stored info or from the chooser; the literal "studentNo" marks a stored record
	// without a number, and then stuNo is left out of the request.
	public String studentNumber = "";
	public String numberString;
	private DatePickDialogUtil dataPickDialogUtil;

	private InputMethodManager inputMethodManager;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private SharedPreferences sPreferences;
	private LinearLayout linearLayout;

	// 选择孩子的姓名
	private int requestForGetBaby = 3;
	public TextView babyNameText;
	public String nameString;
	public String resultString;
	private Intent intent;
	private String babynameString = "";
	// initTime replaces this with today's date in onCreate, before any picker can read it.
	private String initDateTime = "2015-08-23";// 记录系统时间的变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_for_leave);

		// Must exist before initBabyNameText runs, because that method reads stored student info
		// through it.
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);// 实例化SharePreference对象

		linearLayout = (LinearLayout) findViewById(R.id.content_linearlayout);
		// Tapping the content area outside an input hides the soft keyboard.
		linearLayout.setOnClickListener(hideKeyBoard);

		babyNameText = (TextView) findViewById(R.id.babyNameText);
		sickBtn = (ImageView) findViewById(R.id.checkVacitonBtn1);
		thingBtn = (ImageView) findViewById(R.id.checkVacitonBtn2);
		startTime = (TextView) findViewById(R.id.startTimeINPUT);
		endTime = (TextView) findViewById(R.id.endTimeINPUT);
		description = (EditText) findViewById(R.id.description);

		askLeaveType = "sick";// 默认为病假
		// The views must be found first, since both init methods write into them.
		initBabyNameText();
		initTime();

	}

	public void submmit(View view) throws Exception {
		// A null result means validation failed and a toast was already shown, so no thread is
		// started.
		dataObject = getDataForInterface();

		if (dataObject != null) {
			Thread thread = new Thread(network);
			thread.start();
		}
	}

	/* 判断日期的间隔不可以大于三十天 */
	public static boolean DateCompare(String day1, String day2) throws Exception {
		boolean result = false;
		SimpleDateFormat fdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = fdf.parse(day1);
		Date date2 = fdf.parse(day2);

		// Whole days between the dates, truncated; for example 2015-08-01 to 2015-09-05 gives 35,
		// so the result is false, and Math.abs makes argument order irrelevant.
		long day = (date2.getTime() - date1.getTime()) / (24 * 60 * 60 * 1000);

		if (Math.abs(day) > 30) {
			result = false;
		} else {
			result = true;
		}
		return result;

	}

	public void selectSickClick(View view) {
		// The two select handlers keep the type and the two button images in step, with exactly
		// one shown as chosen.
		askLeaveType = "sick";
		sickBtn.setBackgroundResource(R.drawable.leave_choose);
		thingBtn.setBackgroundResource(R.drawable.leave_nochoose);
	}

	public void selectThingClick(View view) {
		askLeaveType = "compassionate";
		sickBtn.setBackgroundResource(R.drawable.leave_nochoose);
		thingBtn.setBackgroundResource(R.drawable.leave_choose);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result leaves every field as it was.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:// 起始时间
				startTime.setText(data.getStringExtra("timeString"));
				break;
			case 2:// 结束时间

				endTime.setText(data.getStringExtra("timeString"));
				break;

			// Matches requestForGetBaby; name, id and number all come from the chooser's extras,
			// so later requests use the newly chosen student.
			case 3:
				babyNameText.setText(data.getStringExtra("selectedName"));
				babyID = data.getStringExtra("selectBabyID");
				babynameString = data.getStringExtra("selectedName");
				studentNumber = data.getStringExtra("studentNo");
				break;
			default:
				break;
			}
		}

	}

	public void initTime() {
		Date date = new Date();
		Log.e("now", date.toLocaleString());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// For example, both fields start as the same yyyy-MM-dd date, so a single-day leave needs
		// no picking.
		initDateTime = format.format(date);
		startTime.setText(initDateTime);
		endTime.setText(initDateTime);
	}

	// 选择起始时间
	public void selectStartTimeClick(View view) {
		// The picker opens at today's date and writes its choice into startTime.
		DatePickDialogUtil dataPickDialogUtil = new DatePickDialogUtil(this, initDateTime);
		dataPickDialogUtil.dateTimePicKDialogstart(startTime);
	}

	@SuppressLint("NewApi")
	public void selectEndTimeClick(View view) {

		if (startTime.getText().toString().isEmpty()) {
			CustomToast.showToast(getApplicationContext(), "请先选择起始时间", Toast.LENGTH_SHORT);

		} else {
			// The end picker opens at the chosen start date, not at today.
			dataPickDialogUtil = new DatePickDialogUtil(this, startTime.getText().toString());
			dataPickDialogUtil.dateTimePicKDialogend(endTime);

		}

	}

	// Returns null after a toast when any field is empty or the start is after the end; otherwise
	// returns the request body.
	public JSONObject getDataForInterface() throws JSONException {
		JSONObject jsonObject = null;
		String beginTimeString = startTime.getText().toString();
		String endTimeString = endTime.getText().toString();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		if (!askLeaveType.equals("") && !beginTimeString.equals("") && !endTimeString.equals("")
				&& !description.getText().toString().equals("")) {

			Date beginTime;
			Date stopTime;
			try {
				beginTime = formatter.parse(beginTimeString);
				stopTime = formatter.parse(endTimeString);
				// Date.compareTo returns 1 only when the start is later; for example 2015-08-24 to
				// 2015-08-23 is rejected, while equal dates pass.
				if (beginTime.compareTo(stopTime) == 1) {

					Toast.makeText(this, "起始时间不可以大于结束时间！", Toast.LENGTH_SHORT).show();

					return jsonObject;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			sPreferences = getSharedPreferences("loginResult", MODE_PRIVATE);
			// 从本地文件里面获取存储的信息
			String memberString = saveDataToSharePrefernce.getMemberId();
			jsonObject = new JSONObject();
			// The member id comes from locally stored login data.
			jsonObject.put("memberId", memberString);
			jsonObject.put("askLeaveType", askLeaveType);
			jsonObject.put("leaveStartDate", startTime.getText().toString());
			jsonObject.put("leaveEndDate", endTime.getText().toString());
			jsonObject.put("description", description.getText().toString());
			jsonObject.put("dictStudentId", babyID);
			if (!studentNumber.equals("studentNo")) {
				jsonObject.put("stuNo", studentNumber);
			}

		} else {
			// 如果填写信息不完整则需要提示
			Toast.makeText(this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
		}
		return jsonObject;

	}

	// Created on the main thread, so handleMessage runs there and may touch views; it expects the
	// reply body under "value".
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();

			String result = bundle.getString("value");
			if (result == null) {
				CustomToast.showToast(getApplicationContext(), "数据异常", 0);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// "0" means the server accepted the request; any other code shows the server's
				// message for longer and keeps the form open.
				if (jsonObject.get("resultCode").toString().equalsIgnoreCase("0")) {
					Toast.makeText(AskForLeaveActivity.this, jsonObject.get("resultMessage").toString(), 500).show();

					Handler handler = new Handler();
					// The 500 ms delay lets the success toast appear before the screen closes.
					handler.postDelayed(new Runnable() {
						public void run() {
							finish();
							description.setText("");
						}
					}, 500);

				} else {
					Toast.makeText(AskForLeaveActivity.this, jsonObject.get("resultMessage").toString(),
							Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	// Runs off the UI thread and reads dataObject, which submmit sets before starting the thread.
	Runnable network = new Runnable() {
		@Override
		public void run() {
			// 对数据处理之后进行跟服务器的交互
			HttpUitls httpUtils = new HttpUitls("http://www.app-server.example/rest/attendance/v2/leave", "POST", dataObject);
			String result = httpUtils.postToHttp();

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("value", result);
			msg.setData(bundle);
			// The result goes back through the handler because views may only be changed on the
			// main thread.
			handler.sendMessage(msg);

		}
	};

	// Preselects the first stored student; the stored info must be a JSON array of objects with
	// studentName and dictStudentId, and a parse failure leaves the defaults in place.
	private void initBabyNameText() {
		try {
			JSONArray studentArray = new JSONArray(saveDataToSharePrefernce.getStudentInfos());
			nameString = studentArray.getJSONObject(0).getString("studentName");
			babyID = studentArray.getJSONObject(0).getString("dictStudentId");
			if (studentArray.getJSONObject(0).has("studentNo")) {
				studentNumber = studentArray.getJSONObject(0).getString("studentNo");
			} else {
				studentNumber = "studentNo";
			}

			babyNameText.setText(nameString);
			babynameString = nameString;
			// The chooser is only wired up when several students are stored; with one student the
			// name row does nothing.
			if (studentArray.length() > 1) {
				selectBabyClick();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 对页面进行跳转
	public void selectBabyClick() throws JSONException {
		// This only registers the listener; the chooser opens on tap and receives the current name
		// so it can mark it.
		LinearLayout choose_baby_relative = (LinearLayout) findViewById(R.id.choose_baby_relative);
		choose_baby_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				intent = new Intent();
				intent.putExtra("select", babynameString);
				intent.setClass(AskForLeaveActivity.this, SelectBabyForAskForLeaveAcitivty.class);
				startActivityForResult(intent, requestForGetBaby);
			}
		});

	}

	// 隐藏键盘
	private View.OnClickListener hideKeyBoard = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The token of the tapped view identifies the window whose keyboard is hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		}
	};

	// 隐藏键盘
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// With no focused view there is no window token to pass, so nothing is done.
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 功能：点击取消按钮的点击事件
	public void onCancelClick(View view) {
		// Closes the screen without sending anything.
		finish();
	}

}
