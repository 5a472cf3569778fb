/*
 * Clips the image drawing to a rounded rectangle whose corner radius is a sixth of the shorter
 * side.
 */
package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的ImageView
 */
public class RoundRectImageView extends ImageView {
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 120 by 90 pixel view the radius is 15. Clipping must come before super.onDraw to
		// affect the image.
		float radius = Math.min(getWidth(), getHeight()) / 6f;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
