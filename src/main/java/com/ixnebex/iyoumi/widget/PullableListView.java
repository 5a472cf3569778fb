/*
 * Tells the enclosing pull-to-refresh layout whether the list sits at its top or bottom edge,
 * where a pull should move the layout rather than scroll the list.
 */
package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以在PullToRefreshLayout中下拉和上拉的ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// 没有item或者第一个item完全显示时可以下拉
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}

	/**
	 * The child index last minus first visible position selects the last row on screen.
	 */
	@Override
	public boolean canPullUp() {
		// 没有item或者最后一个item完全显示时可以上拉
		return getChildCount() == 0 || (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight());
	}
}
