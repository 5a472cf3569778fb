/*
 * A settings menu whose buttons each open a separate screen for changing the password, switching
 * accounts, feedback or about; teacher accounts get a teacher-coloured header.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

/**
 * 设置界面：修改密码、切换账号、意见反馈、关于
 */
public class SettingsActivity extends Activity {
	private RelativeLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		headerLayout = (RelativeLayout) findViewById(R.id.settings_navigation);
		// Non-teacher members keep the header colour from the layout.
		if (new SaveDataToSharePrefernce(this).getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
	}

	/**
	 * Each click handler only starts its screen; this screen stays open beneath it, so going back
	 * returns here.
	 */
	public void changePwdClick(View v) {
		startActivity(new Intent(this, ChangePwdActivity.class));
	}

	public void changeAccountClick(View v) {
		startActivity(new Intent(this, ChangeAccountActivity.class));
	}

	public void suggestionClick(View v) {
		startActivity(new Intent(this, SuggestionActivity.class));
	}

	public void aboutClick(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void back(View v) {
		finish();
	}
}
