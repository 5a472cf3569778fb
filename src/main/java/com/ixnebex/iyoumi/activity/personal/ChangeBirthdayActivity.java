/*
 * Lets the user pick a date on a DatePicker that starts at today, then either hands the date back
 * to the caller or posts it to the server as the student's birthday. onCreate reads the studentId
 * and isOnlyShowDate extras, and setCurrentDateOnView keeps the year, month, day and dateString
 * fields in step with the picker. submitTime calls changeBirthday, which normalises dateString. On
 * the server path, a worker thread posts the change and a Handler parses the reply, finishing with
 * RESULT_OK only when resultCode is "0".
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBirthdayActivity extends Activity {
	private DatePicker dpResult;
	private String studentId, newDateString;
	private String resultString, dateString;
	private SharedPreferences sPreferences;
	private Handler handler;
	private Runnable runnable;
	private JSONObject dataObject, resultObject;
	private int year;

	private int month;

	private int day;

	private boolean isOnlyShowDate;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_birthday);
		newDateString = "";
		studentId = getIntent().getStringExtra("studentId");
		// Without this extra the flag is false, so the date is sent to the server by default.
		isOnlyShowDate=getIntent().getBooleanExtra("isOnlyShowDate", false);
		setCurrentDateOnView();
	}
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
        //只要我们点击了该窗口以外的部分，该activity就会被杀死
        finish();
        return super.onTouchEvent(event);

	}
	public void setCurrentDateOnView() {

		dpResult = (DatePicker) findViewById(R.id.dpResult);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months are zero-based, so month index 2 becomes 3 and the string is unpadded,
		// e.g. year-3-5.
		dateString = year + "-" + (month + 1) + "-" + day;
		// set current date into datepicker
		dpResult.init(year, month, day, null);
		// The second init keeps the date just set and attaches the listener; after this, the
		// listener is the only thing that updates dateString.
		dpResult.init(dpResult.getYear(), dpResult.getMonth(),
				dpResult.getDayOfMonth(),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int month, int dayOfMonth) {
						// The callback parameters shadow the fields, so the qualified this is
						// needed to write the fields rather than the parameters.
						ChangeBirthdayActivity.this.year=year;
						ChangeBirthdayActivity.this.month=month;
						ChangeBirthdayActivity.this.day=dayOfMonth;
						System.out.println((month + 1) + "-" + day + "-" + year
								+ " ");
						dateString = ChangeBirthdayActivity.this.year
								+ "-" + (ChangeBirthdayActivity.this.month + 1)
								+ "-" + ChangeBirthdayActivity.this.day;
					}
				});

	}

	public void submitTime(View view) throws ParseException, JSONException {
		changeBirthday();
	}

	public void changeBirthday() throws ParseException, JSONException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat inputSdf=new SimpleDateFormat("yyyy-MM-dd");
		// Parsing and reformatting zero-pads the unpadded string, so year-3-5 becomes year-03-05;
		// a ParseException propagates out through submitTime.
		Date date=inputSdf.parse(dateString);
		newDateString = sdf.format(date).toString();
		// In show-only mode the date goes back under the key "birthday" with no network call.
		if(isOnlyShowDate){
			Intent intentForBirthdayBack=new Intent();
			intentForBirthdayBack.putExtra("birthday", newDateString);
			setResult(Activity.RESULT_OK, intentForBirthdayBack);
			finish();
		}else{
			// Builds the request body for this student with the field name "birthday" and the
			// normalised date.
			dataObject = new InitBaByDataForHttp(this, studentId, "birthday",
					newDateString).getData();
			// The Handler is created on the UI thread, so handleMessage runs there and may show a
			// Toast or call finish.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bundle bundle = msg.getData();
					resultString = bundle.getString("value");
	
					try {
						resultObject = new JSONObject(resultString);
						// Success returns the date under "newDate", not "birthday" as in show-only
						// mode, so callers must read the key that matches the mode they launched.
						if (resultObject.getString("resultCode")
								.equalsIgnoreCase("0")) {
							Intent intent = new Intent();
							intent.putExtra("newDate", newDateString);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// On a non-zero resultCode the activity stays open and shows the
							// server's message, so the user can submit again.
							Toast.makeText(
									ChangeBirthdayActivity.this,
									resultObject.getString("resultMessage"),
									Toast.LENGTH_SHORT).show();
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
							"http://www.app.example/rest/personal/v1/resetDictStudent",
							"POST", dataObject);
					// The blocking post runs on this worker thread because Android forbids network
					// I/O on the main thread; the reply is passed back through the Bundle key
					// "value".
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

	}

}
