/*
 * Draws a grey ring, a colored arc and a centered percentage for progress out of max. The setters
 * hold the object lock and repaint through postInvalidate, which may be called off the UI thread.
 */
package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环形的进度条，中间显示百分比
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	// 下载线程里设置最大值
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = getWidth() / 10f;
		// The stroke is a tenth of the width, and insetting by half a stroke keeps the whole ring
		// inside the view.
		oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xff0092ee);
		// Math.max(max, 1) avoids dividing by zero. Progress 30 of max 120 sweeps 90 degrees
		// clockwise from the top and shows 25%.
		canvas.drawArc(oval, -90, 360f * progress / Math.max(max, 1), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getHeight() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The long product keeps progress times 100 from overflowing int.
		canvas.drawText(progress * 100L / Math.max(max, 1) + "%", getWidth() / 2f, getHeight() / 2f + getHeight() / 10f, paint);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
