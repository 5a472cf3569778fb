/*
 * Shows a month calendar in a ViewPager that reuses three CalendarCard views and lets the user
 * pick a day. When a page is selected, measureDirection compares the new position with the last
 * one, and updateCalendarView tells card position % 3 to slide right or left. The arrow buttons
 * step the y/m pair, write the header text and move the pager by one page, which runs the same
 * page-change path. Tapping a day reformats it, returns it as the "date" extra with RESULT_OK and
 * closes the screen.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.widget.calendar.CalendarCard;
import com.ixnebex.iyoumi.widget.calendar.CalendarViewAdapter;
import com.ixnebex.iyoumi.widget.calendar.CustomDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Calendar_Teacher extends Activity implements OnClickListener,
		CalendarCard.OnCellClickListener {
	private ViewPager mViewPager;
	/**
	 * Starts equal to the pager's first item, 498, so the first onPageSelected is compared with
	 * the page actually shown: position 499 counts as RIGHT and 497 as LEFT.
	 */
	private int mCurrentIndex = 498;
	private CalendarCard[] mShowViews;
	private CalendarViewAdapter<CalendarCard> adapter;
	private Calendar calendar;
	private TextView monthText;
	/**
	 * Year and 1-based month (1..12) that the arrow buttons step. They are seeded by
	 * setCalendarText and are separate from whatever month the cards show.
	 */
	private int y,m;
	private int yearGolbe;
	private ImageView preImgBtn, nextImgBtn;
	/**
	 * Direction of the last page change. NO_SILDE means there is no slide waiting to be applied.
	 */
	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	private SildeDirection mDirection = SildeDirection.NO_SILDE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_teacher);
		calendar = Calendar.getInstance();
		yearGolbe = calendar.get(Calendar.YEAR);
		this.preImgBtn = (ImageView) findViewById(R.id.lastDay);
		this.nextImgBtn = (ImageView) findViewById(R.id.nextDay);
		this.monthText = (TextView) findViewById(R.id.monthText);
		mViewPager = (ViewPager) findViewById(R.id.vp_calendar);
		// Must run before any arrow click, because it seeds y and m.
		setCalendarText();
		// Three cards are enough because updateCalendarView picks card position % 3. For example,
		// 498 uses card 0, 499 uses card 1 and 500 uses card 2.
		CalendarCard[] views = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCard(this, this);
		}

		adapter = new CalendarViewAdapter<CalendarCard>(views);
		setViewPager();

	}

	/**
	 * 设置顶部显示的日期时间
	 */
	public void setCalendarText() {
		Date date = new Date();// 取时间
		System.out.println(date.toString());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd KK:mm:ss a");
		String date1 = dateFormat.format(date);

		// The first seven characters of the "yyyy-MM-dd ..." pattern are the four-digit year, a
		// dash and the two-digit month.
		monthText.setText(date1.substring(0, 7));

		Calendar calendar = Calendar.getInstance();
		y = calendar.get(Calendar.YEAR);

		// Calendar.MONTH is 0-based, so adding 1 gives 1 to 12, the same range the arrow buttons
		// keep.
		m = calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 初始化ViewPager
	 */
	private void setViewPager() {
		mViewPager.setAdapter(adapter);
		// Must match the starting mCurrentIndex, so that 498 pages exist before the first one for
		// paging back.
		mViewPager.setCurrentItem(498);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				measureDirection(position);
				updateCalendarView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				System.out.println("onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				System.out.println("onPageScrollStateChanged");
			}
		});
	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * Steps back one month and wraps January to December of the previous year (m=1 becomes y-1,
	 * m=12). Moving the pager back one page then fires onPageSelected, which slides a card left.
	 */
	public void lastDayClick(View v) {
		if (m > 1) {
			m -= 1;
		} else {
			y -= 1;
			m = 12;
		}

		// Single-digit months get a leading zero, so m=3 shows as "-03", matching the "yyyy-MM"
		// header.
		if (String.valueOf(m).length() < 2) {
			monthText.setText(y + "-" + 0 + m);
		} else {
			monthText.setText(y + "-" + m);
		}
		// 显示上一月
		mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);

	}

	/**
	 * Mirror of lastDayClick: m=12 becomes m=1 of year y+1, then the pager moves forward one page.
	 */
	public void nextDayClick(View v) {
		if (m < 12) {
			m += 1;
		} else {
			y += 1;
			m = 1;
		}

		if (String.valueOf(m).length() < 2) {
			monthText.setText(y + "-" + 0 + m);
		} else {
			monthText.setText(y + "-" + m);
		}
		// 显示下一月
		mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
	}

	@Override
	public void clickDate(CustomDate date) {
		// Parses the day's toString with the first pattern and formats it with the second. The
		// result is shown in the header and returned as "date" with RESULT_OK before finishing. On
		// ParseException only the stack trace is printed and the screen stays open.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-m-d");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-mm-dd");
		String dateString=date.toString();
		Date dateWithFormater = null;
		try {
			dateWithFormater = sdf.parse(dateString);
			String dateStr = sdf2.format(dateWithFormater);
			monthText.setText(dateStr);

			Intent intent=new Intent(Calendar_Teacher.this, AttendenceForTeacher.class);
			intent.putExtra("date", dateStr);
			setResult(RESULT_OK, intent);
			this.finish();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void changeDate(CustomDate date) {
		String mDate = date.month + "";
		if (mDate.length() < 2) {
			monthText.setText(date.year + "-" + 0 + date.month );
		} else {
			monthText.setText(date.year + "-" + date.month );
		}
	}

	/**
	 * 计算方向
	 * 
	 * @param arg0
	 * 
	 */
	private void measureDirection(int arg0) {
		// An equal position leaves mDirection as it is, which is NO_SILDE after each update, so no
		// slide happens.
		if (arg0 > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (arg0 < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = arg0;
	}

	/**
	 * 更新日历视图
	 * 
	 * @param position
	 */
	private void updateCalendarView(int position) {
		// Cards are fetched from the adapter on each call. The direction is reset afterwards so
		// each page change slides at most once.
		mShowViews = adapter.getAllItems();
		if (mDirection == SildeDirection.RIGHT) {
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}
		mDirection = SildeDirection.NO_SILDE;
	}

	@Override
	public void onClick(View v) {
	
	}
}
