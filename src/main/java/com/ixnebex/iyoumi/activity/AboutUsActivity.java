/*
 * Shows the About Us screen and recolours its header bar for teacher accounts; the back button
 * closes it.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {
	private RelativeLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		headerLayout = (RelativeLayout) findViewById(R.id.about_us_navigation);
		// The member type check ignores case, so "Teacher" also gets the teacher colour; all other
		// types keep the layout's default.
		if (new SaveDataToSharePrefernce(this).getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
	}

	public void back(View v) {
		finish();
	}
}
