/*
 * A training school screen built on the same shared training layout as the course detail screen;
 * only the title differs.
 */
package com.ixnebex.iyoumi.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

/**
 * 培训学校
 */
public class CourseTrainSchoolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_train);
		((TextView) findViewById(R.id.train_title)).setText("培训学校");
	}
}
