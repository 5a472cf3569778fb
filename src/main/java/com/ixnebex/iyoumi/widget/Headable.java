package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Header of a pull layout. Its states are the int constants 0 to 5. getState returns one of them,
 * and stateChange takes one together with its display text.
 */
public interface Headable {

	/**
	 * 重置状态
	 */
	public static final int STATE_REST = 0;
	/**
	 * 正在加载状态
	 */
	public static final int STATE_LOADING = 1;
	/**
	 * 下拉完成（成功）
	 */
	public static final int STATE_SUCCESS = 2;
	/**
	 * 下拉完成（失败）
	 */
	public static final int STATE_FAIL = 3;
	/**
	 * 下拉状态
	 */
	public static final int STATE_PULL = 4;
	/**
	 * 放开的状态
	 */
	public static final int STATE_RELEASE = 5;
	/**
	 * 获得状态
	 * @return
	 */
	public int getState();
	/**
	 * 改变状态
	 * @param state 状态
	 * @param desc 描述文字
	 */
	public void stateChange(int state, String desc);
	/**
	 * 以其他的方式Toast结果
	 * @param context 上下文
	 * @param state 状态
	 */
	public void toastResultInOtherWay(Context context, int state);
	/**
	 * 绘制顶部布局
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
