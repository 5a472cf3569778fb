package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 周计划横向滚动的容器
 */
public class CourseScrollView extends HorizontalScrollView {

	public CourseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
