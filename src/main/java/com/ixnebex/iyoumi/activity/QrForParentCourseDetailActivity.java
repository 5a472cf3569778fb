/*
 * Shows one course's detail screen: onCreate sets the layout, colours the navigation bar from the
 * saved title colour, looks up the six TextViews, then calls getCourseDetailInfo.
 */
package com.ixnebex.iyoumi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

public class QrForParentCourseDetailActivity extends BaseActivity {
	private TextView courseName, totalCourseTime, usedCourseTime,
	remainCourseTime, attendenceTimes,makeUpCourseStatus;
	private SaveDataToSharePrefernce mPreferencesData;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_coursedetail);
		mPreferencesData = new SaveDataToSharePrefernce(this);
		// Color.parseColor takes forms such as #RRGGBB and throws IllegalArgumentException for any
		// string it cannot parse, which would stop onCreate.
		findViewById(R.id.syllabus_navigation).setBackgroundColor(
				Color.parseColor(mPreferencesData.getTitleBgColor()));
		// Views are bound first so the TextView fields are set before getCourseDetailInfo runs.
		instanceView();
		getCourseDetailInfo();
		
	}

	private void getCourseDetailInfo() {
		
	}

	private void instanceView() {
		courseName = (TextView) findViewById(R.id.course_name);
		totalCourseTime = (TextView) findViewById(R.id.total_course_time);
		usedCourseTime = (TextView) findViewById(R.id.used_course_time);
		remainCourseTime = (TextView) findViewById(R.id.remain_course_time);
		attendenceTimes = (TextView) findViewById(R.id.attendence_times);
		makeUpCourseStatus = (TextView) findViewById(R.id.course_status);

		
	}

}
