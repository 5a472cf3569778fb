/*
 * Only one edge exists; it is ZSwipeItem's default drag edge.
 */
package com.ixnebex.iyoumi.widget.zlistview;

/**
 * 底部布局所在的边：Right从右边拉出
 */
public enum DragEdge {
	Right
}
