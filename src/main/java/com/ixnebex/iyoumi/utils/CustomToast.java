/*
 * Toast supports only a short and a long length, so the requested milliseconds are mapped to one
 * of the two.
 */
package com.ixnebex.iyoumi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示时长可以指定的Toast，duration为毫秒
 */
public class CustomToast {

	public static void showToast(Context context, String text, int duration) {
		// More than 2000 ms gives LENGTH_LONG; 2000 or less, for example 1500, gives LENGTH_SHORT.
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
