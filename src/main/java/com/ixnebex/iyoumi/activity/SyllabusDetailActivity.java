/*
 * Shows one course's details. It takes the Course that SyllabusActivity put in the starting intent
 * under "syllabusDetail" and copies its name, room, teacher, start time and end time into the text
 * views. The header switches to the teacher color when the stored member type is teacher. initview
 * must run before initData, because initData writes to the views that initview binds.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Course;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

public class SyllabusDetailActivity extends Activity {
	private static final String TAG = SyllabusDetailActivity.class
			.getSimpleName();
	private String memberType = "";
	private RelativeLayout headerLayout;
	private SaveDataToSharePrefernce toSharePrefernce;

	private TextView syllabus_time_start;
	private TextView syllabus_time_end;
	private TextView syllabus_course_text;
	private TextView syllabus_teacher_text;
	private TextView syllabus_classroom_text;

	private Course course;

	private TextView nodata;
	private boolean isnodata;
	
	private TextView home_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syllabus_detail);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.syllabus_navigation);
		memberType = toSharePrefernce.getMemberType();

		// equalsIgnoreCase matches any case of "teacher"; other member types keep the layout's
		// default header.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		
		Intent intent = getIntent();
		// Reads back the Serializable Course put by SyllabusActivity.intentToDetail; the key must
		// stay identical on both sides.
		course = (Course) intent.getSerializableExtra("syllabusDetail");
		Log.i(TAG, "syllabusDetalisString==>"+course.toString());
		initview();
		initData();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initview() {
		nodata = (TextView) findViewById(R.id.nodata);
		home_title = (TextView) findViewById(R.id.home_title);
		syllabus_course_text = (TextView) findViewById(R.id.syllabus_course_text);
		syllabus_classroom_text = (TextView) findViewById(R.id.syllabus_classroom_text);
		syllabus_teacher_text = (TextView) findViewById(R.id.syllabus_teacher_text);
		syllabus_time_start = (TextView) findViewById(R.id.syllabus_time_start);
		syllabus_time_end = (TextView) findViewById(R.id.syllabus_time_end);
	}

	// 填充数据
	private void initData() {
		// The course name fills both the title bar and the course field. Without a course, only
		// the nodata view is shown.
		if(course != null){
			home_title.setText(course.getCourseName());
			syllabus_course_text.setText(course.getCourseName());
			syllabus_classroom_text.setText(course.getClassRoom());
			syllabus_teacher_text.setText(course.getTeacherName());
			syllabus_time_start.setText(course.getStartTime());
			syllabus_time_end.setText(course.getEndTime());
		}else {
			nodata.setVisibility(View.VISIBLE);
		}
		
	}

}
