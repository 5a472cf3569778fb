/*
 * getView is final: it builds a row with generateView only when none is recycled, closes the row's
 * swipe item, then lets fillValues bind the data.
 */
package com.ixnebex.iyoumi.widget.zlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 侧滑条目的adapter：子类生成条目布局并填充数据
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/**
	 * 条目中ZSwipeItem的id
	 */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		// A recycled row may still be swiped open, so it is closed before reuse. Rows without that
		// id skip this step.
		ZSwipeItem swipeItem = (ZSwipeItem) v.findViewById(getSwipeLayoutResourceId(position));
		if (swipeItem != null) {
			swipeItem.close();
		}
		fillValues(position, v);
		return v;
	}
}
