/*
 * Shows the change-password screen, reads the stored member role once in onCreate, and recolours
 * the header bar when that role equals "teacher" ignoring case; the back handler just closes the
 * screen.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

/**
 * 修改密码
 * 
 * 
 */
public class ChangePassword extends Activity {

	private RelativeLayout headerLayout;

	// 用户角色
	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// 实例化全局变量
		headerLayout = (RelativeLayout) findViewById(R.id.announcement_detail_navigation);
		// 得到用户身份
		memberType = new SaveDataToSharePrefernce(ChangePassword.this).getMemberType();
		// 教师版本
		if (memberType.equalsIgnoreCase("teacher")) {
			// Any other role value, including the empty string, keeps the header background
			// defined in the layout.
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
}
