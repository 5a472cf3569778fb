/*
 * Lets the user pick a date on a DatePicker that starts at today's date, keeping dateString in
 * step as unpadded year-month-day text through the change listener. submitTime normalizes that
 * text to yyyy-MM-dd and returns it as "timeString" with RESULT_OK.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectLeaveTimeActivity extends Activity {

	private DatePicker dpResult;
	int year;
	/**
	 * Holds the 0-based month used by Calendar and DatePicker, so January is 0.
	 */
	int month;
	int day;

	private String dateString;

	private TextView submitText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_birthday);
		// Runs in onCreate so dateString holds today's date before submitTime can be called.
		setCurrentDateOnView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method, and any such touch closes
		// the screen without a result.
		finish();
		return super.onTouchEvent(event);
	}

	public void submitTime(View view) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {
			// Parsing and then formatting adds zero padding, so month 3 and day 5 come out as 03
			// and 05.
			Date date = simpleDateFormat.parse(dateString);
			String newDateString = simpleDateFormat.format(date);
			Intent intent=new Intent();
			intent.putExtra("timeString", newDateString);
			Log.e("newDataString", newDateString);
			intent.setClass(SelectLeaveTimeActivity.this, AskForLeaveActivity.class);
			setResult(RESULT_OK, intent);
			finish();
		} catch (ParseException e) {
			// A parse failure is only logged, and the screen stays open.
			e.printStackTrace();
		}
	}

	public void setCurrentDateOnView() {

		dpResult = (DatePicker) findViewById(R.id.dpResult);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Adds 1 to turn the 0-based month into the calendar number, so 0 is written as 1.
		dateString = year + "-" + (month+1) + "-" + day;
		dpResult.init(year, month, day, null);
		// The first init sets today's date without a listener. This second init reads the same
		// values back from the picker and attaches the listener that updates the fields.
		dpResult.init(dpResult.getYear(), dpResult.getMonth(),
				dpResult.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

					public void onDateChanged(DatePicker view, int year1,
							int monthOfYear, int dayOfMonth) {
						year = year1;
						month = monthOfYear;
						day = dayOfMonth;
						dateString = year + "-" + (month+1) + "-" + day;
					}
				});

	}
}
