/*
 * A frame whose last child slides left over its first child. Dragging sets the surface's
 * translationX, clamped between minus the bottom child's width and 0. On release the item snaps
 * open if the drag passed half that width and closed otherwise. Listeners hear the start and end
 * of each open and close and every offset change. A released tap with no drag closes an open item,
 * or on a closed item becomes an item click on the parent list.
 */
package com.ixnebex.iyoumi.widget.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的条目：第一个子控件是底部布局（靠右），最后一个子控件是表面布局，向左滑动表面布局露出底部布局。
 * 没有滑动的点击交给所在的ListView作为条目点击。
 */
public class ZSwipeItem extends FrameLayout {
	private ShowMode showMode = ShowMode.PullOut;
	private DragEdge dragEdge = DragEdge.Right;
	private List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private int touchSlop;
	private float downX;
	private float startOffset;
	private boolean dragging;
	private boolean open;

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movement smaller than the system touch slop still counts as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private int getBottomWidth() {
		return getChildAt(0).getWidth();
	}

	/**
	 * 打开：露出底部布局
	 */
	public void open() {
		for (SwipeListener l : listeners) {
			l.onStartOpen(this);
		}
		setOffset(-getBottomWidth());
		open = true;
		for (SwipeListener l : listeners) {
			l.onOpen(this);
		}
	}

	/**
	 * 关闭：表面布局回到原位
	 */
	public void close() {
		// Without children there is no bottom layer to measure, so closing an empty item does
		// nothing.
		if (getChildCount() == 0) {
			return;
		}
		for (SwipeListener l : listeners) {
			l.onStartClose(this);
		}
		setOffset(0);
		open = false;
		for (SwipeListener l : listeners) {
			l.onClose(this);
		}
	}

	private void setOffset(float offset) {
		// With a 200-pixel bottom layer, an offset of -250 stays at -200 and an offset of +30
		// stays at 0.
		float x = Math.max(-getBottomWidth(), Math.min(0, offset));
		getSurfaceView().setTranslationX(x);
		for (SwipeListener l : listeners) {
			l.onUpdate(this, (int) x, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the down sends the whole gesture to onTouchEvent. The exception is a down on the
		// exposed bottom layer of an open item, which goes to that layer's children.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			startOffset = getSurfaceView().getTranslationX();
			dragging = false;
			// 打开时底部布局上的点击交给底部布局
			return !(open && ev.getX() >= getWidth() - getBottomWidth());
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				// Stops the parent list from intercepting, so the list does not take over a
				// horizontal drag as a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				setOffset(startOffset + dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				for (SwipeListener l : listeners) {
					l.onHandRelease(this, ev.getX() - downX, 0);
				}
				// With a bottom width of 200, a release at -120 opens the item and a release at
				// -80 closes it.
				if (getSurfaceView().getTranslationX() < -getBottomWidth() / 2f) {
					open();
				} else {
					close();
				}
			} else if (open) {
				close();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// A cancelled gesture never becomes an item click.
				performItemClick();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void performItemClick() {
		if (getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) getParent();
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
