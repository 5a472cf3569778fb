/*
 * A ViewPager that, on touch down, stops its parent from intercepting the rest of the gesture, so
 * horizontal swipes stay with it inside scrolling containers. On touch up, a movement of under 10
 * pixels on both axes counts as a tap and is reported to the listener.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滚动控件中的ViewPager：自己处理左右滑动，单击时回调
 */
public class ChildViewPager extends ViewPager {
	private OnSingleTouchListener onSingleTouchListener;
	private float downX;
	private float downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// For example, down at (100,50) and up at (105,58) is a tap, while up at (112,50) is a
			// swipe and is not reported.
			if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		// Every event still reaches ViewPager, so paging works normally and the tap callback is
		// extra.
		return super.onTouchEvent(event);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
