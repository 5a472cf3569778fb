/*
 * Draws the letters A to Z and # stacked evenly down the view. On touch down or move it maps the
 * finger's height to a letter and jumps the bound list to the section with exactly that name.
 */
package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 联系人列表右侧的字母索引，按下一个字母时列表跳到以它为header的第一个联系人
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint;
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Must be called before any touch, since scrollTo reads this list's adapter.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter gets an equal slot, and its baseline sits a quarter slot above the
			// bottom of the slot.
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With a 540-pixel view, y 100 gives 100 / 540 * 27 = 5, which is letter F. The clamp
			// keeps fingers outside the view on A or #.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			scrollTo(LETTERS[Math.max(0, Math.min(index, LETTERS.length - 1))]);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void scrollTo(String letter) {
		ListAdapter adapter = listView.getAdapter();
		// If the adapter is not a SectionIndexer, or the letter is not among its sections, the
		// list stays where it is.
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			if (letter.equals(sections[i])) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
