package com.ixnebex.iyoumi.widget;

import android.graphics.Canvas;

/**
 * Footer drawn by a pull layout; diff is the distance pulled.
 */
public interface Footable {

	/**
	 * 绘制底部布局
	 * @param canvas
	 * @param left
	 * @param bottom
	 * @param right
	 * @param diff 滑动的距离
	 * @return 是否滑动标志
	 */
	public boolean draw(Canvas canvas, int left, int bottom, int right, int diff);
	/**
	 * 返回高度
	 * @return
	 */
	public int getHeight();
}
