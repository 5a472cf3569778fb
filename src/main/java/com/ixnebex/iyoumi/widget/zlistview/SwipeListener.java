/*
 * Callbacks that ZSwipeItem fires around opening and closing, on each offset change, and when a
 * drag is released.
 */
package com.ixnebex.iyoumi.widget.zlistview;

/**
 * 侧滑条目的状态监听
 */
public interface SwipeListener {
	void onStartOpen(ZSwipeItem layout);

	void onOpen(ZSwipeItem layout);

	void onStartClose(ZSwipeItem layout);

	void onClose(ZSwipeItem layout);

	void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

	void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
