package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 列表项的图片区，没有显示的图片时不占高度
 */
public class PicLayout extends RelativeLayout {

	public PicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				return;
			}
		}
		setMeasuredDimension(getMeasuredWidth(), 0);
	}
}
