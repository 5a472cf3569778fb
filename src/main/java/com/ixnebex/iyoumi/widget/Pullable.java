package com.ixnebex.iyoumi.widget;

/**
 * Lets a pull layout ask its content whether pulling down or up is allowed.
 */
public interface Pullable {

	/**
	 * 判断是否可以下拉的方法
	 * @return
	 */
	public boolean canPullDown();
	/**
	 * 判断是否可以上拉的方法
	 * @return
	 */
	public boolean canPullUp();
}
