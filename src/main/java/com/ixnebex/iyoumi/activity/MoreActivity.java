/*
 * Shows the "more" screen and gives its header bar the teacher colour when the stored member type
 * is teacher; back closes the screen.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

public class MoreActivity extends Activity{
	private RelativeLayout headerLayout;
	private String memberType = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        headerLayout = (RelativeLayout) this.findViewById(R.id.more_navigation);
		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		// The comparison ignores case, so "Teacher" also switches the header colour; any other
		// type keeps the layout's own background.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
    }
    
	public void back(View v) {
		finish();
	}
	
}
