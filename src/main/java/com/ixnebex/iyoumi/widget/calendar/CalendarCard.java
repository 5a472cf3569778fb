/*
 * Builds a weekday header row and a six-by-seven grid of day cells. fill writes the month held in
 * the static showDate into the grid and binds each day cell to clickDate. rightSlide and leftSlide
 * step that month, refill the grid and report the new month through changeDate. All cards share
 * showDate, and building a new card resets it to today.
 */
package com.ixnebex.iyoumi.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 一个月的日历卡片：星期标题和6行7列的日期，点击日期回调clickDate，左右滑动切换月份后回调changeDate
 */
public class CalendarCard extends LinearLayout {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	// 几张卡片轮流显示，共用当前显示的月份
	private static CustomDate showDate;

	private OnCellClickListener listener;
	/**
	 * Six weeks of cells fit any month: a 31-day month that starts on a Saturday ends in cell 36.
	 */
	private TextView[] cells = new TextView[42];

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.listener = listener;
		setOrientation(VERTICAL);
		LinearLayout week = newRow();
		for (String name : WEEK) {
			week.addView(newCell(name));
		}
		for (int row = 0; row < 6; row++) {
			LinearLayout line = newRow();
			for (int col = 0; col < 7; col++) {
				cells[row * 7 + col] = newCell("");
				line.addView(cells[row * 7 + col]);
			}
		}
		showDate = CustomDate.today();
		fill();
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		return row;
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.DKGRAY);
		cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return cell;
	}

	/**
	 * 按showDate填写日期
	 */
	private void fill() {
		final int year = showDate.year;
		final int month = showDate.month;
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields so that only the date set here counts. Calendar
		// months start at 0, hence month - 1.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK is 1 for Sunday, so first is the column under the Sunday-first header. A
		// month starting on a Wednesday gives first 3, with day 1 in cell 3.
		int first = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			final int day = i - first + 1;
			if (day >= 1 && day <= days) {
				cells[i].setText(String.valueOf(day));
				cells[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickDate(new CustomDate(year, month, day));
					}
				});
			} else {
				cells[i].setText("");
				cells[i].setOnClickListener(null);
				// Blank cells drop their listener and their clickability, so a cell reused from a
				// longer month reports no stale day.
				cells[i].setClickable(false);
			}
		}
	}

	/**
	 * 下一个月
	 */
	public void rightSlide() {
		// December wraps to January of the next year, and the day resets to 1.
		showDate = showDate.month == 12 ? new CustomDate(showDate.year + 1, 1, 1)
				: new CustomDate(showDate.year, showDate.month + 1, 1);
		fill();
		listener.changeDate(showDate);
	}

	/**
	 * 上一个月
	 */
	public void leftSlide() {
		showDate = showDate.month == 1 ? new CustomDate(showDate.year - 1, 12, 1)
				: new CustomDate(showDate.year, showDate.month - 1, 1);
		fill();
		listener.changeDate(showDate);
	}

	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}
}
