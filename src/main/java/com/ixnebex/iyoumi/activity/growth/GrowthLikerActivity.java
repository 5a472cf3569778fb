/*
 * Shows the activity_growth_liker layout and loads no data of its own; back simply finishes the
 * activity.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixnebex.iyoumi.R;

/**
 * 成长记录-赞数
 */
public class GrowthLikerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_liker);
	}
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		finish();
	}
}
