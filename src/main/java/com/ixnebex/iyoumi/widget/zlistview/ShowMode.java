/*
 * Only one display mode exists; it is ZSwipeItem's default.
 */
package com.ixnebex.iyoumi.widget.zlistview;

/**
 * 侧滑时底部布局的显示方式：PullOut随表面布局一起拉出
 */
public enum ShowMode {
	PullOut
}
