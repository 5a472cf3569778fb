/*
 * Points management screen that shows the member's total points and opens the points screens. The
 * total arrives in the "allpoints" intent extra and is shown as passed, with no lookup here. Each
 * row or label opens a different activity through one shared click listener.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

/**
 * 个人中心-积分管理
 */
@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
public class PersonalPointsManageActivity extends Activity {
	private RelativeLayout headerLayout;
	private RelativeLayout pc_rl_points_conditions, pc_rl_points_gifts, pc_rl_points_info, pc_rl_points_record;
	private TextView pc_all_points, pc_points_conditions, pc_points_info;
	private SaveDataToSharePrefernce toSharePrefernce;
	private String memberType = "";
	private String allpoints = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_points_manage);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		// The extra must be read before initView, because initView puts allpoints into
		// pc_all_points.
		allpoints = getIntent().getStringExtra("allpoints");
		initView();
		initData();
	}

	private void initView() {
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		// Teachers get a different header colour; other member types keep the layout default.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		pc_points_info = (TextView) findViewById(R.id.pc_points_info);
		pc_all_points = (TextView) findViewById(R.id.pc_all_points);
		pc_points_conditions = (TextView) findViewById(R.id.pc_points_conditions);
		pc_all_points.setText(allpoints);
		pc_rl_points_conditions = (RelativeLayout) findViewById(R.id.pc_rl_points_conditions);
		pc_rl_points_gifts = (RelativeLayout) findViewById(R.id.pc_rl_points_gifts);
		pc_rl_points_info = (RelativeLayout) findViewById(R.id.pc_rl_points_info);
		pc_rl_points_record = (RelativeLayout) findViewById(R.id.pc_rl_points_record);
		pc_points_info.setOnClickListener(new MyListener());
		pc_rl_points_conditions.setOnClickListener(new MyListener());
		pc_rl_points_gifts.setOnClickListener(new MyListener());
		pc_rl_points_info.setOnClickListener(new MyListener());
		pc_rl_points_record.setOnClickListener(new MyListener());
		pc_points_conditions.setOnClickListener(new MyListener());
	}

	private void initData() {
	}

	class MyListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The detail list receives the same total through its own "allpoints" extra.
			case R.id.pc_rl_points_info:
				startActivity(new Intent().setClass(PersonalPointsManageActivity.this,
						PersonalPointsDetailListActivity.class).putExtra("allpoints", allpoints));
				break;
			// The conditions label and its row share one case, so a tap on either opens the points
			// explanation screen.
			case R.id.pc_points_conditions:
			case R.id.pc_rl_points_conditions:
				startActivity(new Intent().setClass(PersonalPointsManageActivity.this,
						PersonalPointsIllustrationActivity.class));
				break;
			case R.id.pc_rl_points_gifts:
				startActivity(new Intent().setClass(PersonalPointsManageActivity.this,
						PersonalPointsGiftsListActivity.class));
				break;
			case R.id.pc_rl_points_record:
				startActivity(new Intent().setClass(PersonalPointsManageActivity.this,
						PersonalPointsRecordListActivity.class));
				break;
			// The info label opens the explanation screen, while its row, pc_rl_points_info, opens
			// the detail list.
			case R.id.pc_points_info:
				startActivity(new Intent().setClass(PersonalPointsManageActivity.this,
						PersonalPointsIllustrationActivity.class));
				break;
			}
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
