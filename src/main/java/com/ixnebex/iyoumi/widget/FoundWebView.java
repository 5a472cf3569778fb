package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示文章页面的WebView
 */
public class FoundWebView extends WebView {

	public FoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
