/*
 * An ImageView fixed to FIT_CENTER scaling. The one-argument constructor passes null attributes to
 * the two-argument one.
 */
package com.ixnebex.iyoumi.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看大图的控件，图片居中完整显示
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
