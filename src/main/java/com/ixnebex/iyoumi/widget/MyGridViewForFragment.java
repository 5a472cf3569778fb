package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的GridView
 */
public class MyGridViewForFragment extends ExpandGridView {

	public MyGridViewForFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
