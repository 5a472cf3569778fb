/*
 * Displays one sent message whose id, subject, body and read count arrive as intent extras;
 * onCreate must read them before initView writes them into the three text views. toReadCount
 * passes the same messageId on to InfomTeacherSendReadDetailsActivity, which loads the reader
 * lists.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

@SuppressLint("CutPasteId")
public class InfomTeacherSendDetailsActivity extends Activity {
	private Handler getmessageconfirmHandler;
	private Runnable getmessageconfirmrRunnable;
	private SaveDataToSharePrefernce toSharePrefernce;
	private String memberType = "";
	private TextView textview_title, textview_content,textview_count;
	private String messgeId = "", subject = "", body = "",readCount="";
	private RelativeLayout headerLayout ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infom_send_details);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		// 得到对应的状态
		Intent intent = getIntent();
		// The extra keys must match those written by the activity that opens this screen; a
		// missing key yields null.
		messgeId = intent.getStringExtra("messageId");
		subject = intent.getStringExtra("subject");
		body = intent.getStringExtra("body");
		readCount = intent.getStringExtra("read");
		 initView();
	}

	private void initView() {
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout) findViewById(R.id.info_navigation);
		  
		// Only the "teacher" member type, matched ignoring case, recolours the header; other types
		// keep the layout's default background.
		if (memberType
				.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		textview_title = (TextView) findViewById(R.id.textView1);
		textview_content = (TextView) findViewById(R.id.textView2);
		textview_count = (TextView) findViewById(R.id.textView3);
		textview_title.setText(subject);
		textview_content.setText(body);
		textview_count.setText(readCount);
	}

	// 返回键
	public void back(View view) {
		finish();
	}
	
	//跳转阅读情况详情页面
	public void toReadCount(View view) {
		Intent intent = new Intent();
		// "messageId" is the key InfomTeacherSendReadDetailsActivity reads in onCreate.
		intent.putExtra("messageId", messgeId);
		intent.setClass(InfomTeacherSendDetailsActivity.this, InfomTeacherSendReadDetailsActivity.class);
		startActivity(intent);
	}
}
