/*
 * Shows the about screen: the header takes the teacher colour when the stored member type says so,
 * the label shows the app version name read from shared preferences, and taps on the about-us and
 * help rows open their own screens. back(View) has the signature Android needs for a click handler
 * named in a layout, and it closes the screen.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener{

	private RelativeLayout headerLayout,versionRelative;
	private RelativeLayout aboutUsRelative,helpRelative;
	private TextView versionName;
	private String memberType = "";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		headerLayout = (RelativeLayout) findViewById(R.id.about_navigation);
		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		// Case is ignored, so "Teacher" or "TEACHER" also tint the header; any other type keeps
		// the layout's default background.
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}	
		aboutUsRelative = (RelativeLayout) findViewById(R.id.about_us_relative);
		helpRelative = (RelativeLayout) findViewById(R.id.help_relative);
		versionRelative = (RelativeLayout) findViewById(R.id.version_relative);
		versionName = (TextView) findViewById(R.id.version_name);
		// Any failure while reading or showing the version is only printed, so the screen still
		// opens with the label left as the layout set it.
		try {
			versionName.setText(new SaveDataToSharePrefernce(this).getAppVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		aboutUsRelative.setOnClickListener(this);
		helpRelative.setOnClickListener(this);
	}
	
	public void back(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the two rows given this listener in onCreate route here; any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.about_us_relative:
			startActivity(new Intent(AboutActivity.this,AboutUsActivity.class));
			break;
			
		case R.id.help_relative:
			startActivity(new Intent(AboutActivity.this,HelpActivity.class));
			break;
		default:
			break;
		}
		
	}

}
