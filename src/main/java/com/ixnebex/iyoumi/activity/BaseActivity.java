/*
 * A base FragmentActivity that gives subclasses a back handler which just finishes the screen.
 */
package com.ixnebex.iyoumi.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
