package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在ScrollView中的输入框，文字超出时输入框自己滚动
 */
public class InnerScrollViewEditText extends EditText {

	public InnerScrollViewEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 文字可以滚动时，不让外层的ScrollView拦截滑动
		if (canScrollVertically(1) || canScrollVertically(-1)) {
			int action = event.getActionMasked();
			getParent().requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
