/*
 * Opens a DatePickerDialog seeded from initDateTime and writes the picked date, formatted as
 * yyyy-MM-dd, into the given TextView. The end variant also forbids dates earlier than the initial
 * date. Both public methods show the dialog and return it.
 */
package com.ixnebex.iyoumi.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框，选中的日期以yyyy-MM-dd写入TextView
 */
public class DatePickDialogUtil {
	private Activity activity;
	private String initDateTime;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * @param initDateTime 初始日期，yyyy-MM-dd
	 */
	public DatePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	// 起始时间
	public DatePickerDialog dateTimePicKDialogstart(TextView inputDate) {
		return showDialog(inputDate, false);
	}

	// 结束时间：不可早于初始日期(起始时间)
	public DatePickerDialog dateTimePicKDialogend(TextView inputDate) {
		return showDialog(inputDate, true);
	}

	private DatePickerDialog showDialog(final TextView inputDate, boolean fromInitDate) {
		final Calendar calendar = Calendar.getInstance();
		try {
			// If initDateTime fails to parse, the calendar keeps the current date and time, so the
			// end picker's minimum becomes the present moment.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Reuses the same Calendar, so the time of day left from the parse, midnight,
				// remains; only the date part reaches the TextView.
				calendar.set(year, monthOfYear, dayOfMonth);
				inputDate.setText(format.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (fromInitDate) {
			// The minimum is taken before any selection, so it equals the parsed initial date at
			// midnight and that day itself stays selectable.
			dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
		}
		dialog.show();
		return dialog;
	}
}
