/*
 * Pages through a fixed set of views without end. getCount is Integer.MAX_VALUE and the position
 * modulo the array length picks the view, so with three cards, positions 0, 3 and 6 all show the
 * first card.
 */
package com.ixnebex.iyoumi.widget.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用几张日历卡片的ViewPager适配器
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	public CalendarViewAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// 卡片是循环使用的，先从原来的位置移除
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Views stay attached here; instantiateItem detaches a view before reusing it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	public V[] getAllItems() {
		return views;
	}
}
