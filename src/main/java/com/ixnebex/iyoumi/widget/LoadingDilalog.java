/*
 * Loading dialog that plays the frame animation held by its layout's image while shown; show
 * applies the stored cancel flags before displaying it.
 */
package com.ixnebex.iyoumi.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixnebex.iyoumi.R;

/**
 * 加载时的对话框
 * 
 */
public class LoadingDilalog extends Dialog {

	private boolean mCancelable = true;
	private ImageView imgView;
	private AnimationDrawable animationDrawable;
	// 点击屏幕默认不取消
	private boolean mCanceledOnTouchOutside = false;

	public LoadingDilalog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	private void setCancel(boolean b) {
		mCancelable = b;
	}

	private void setTouchOutsideCancel(boolean b) {
		mCanceledOnTouchOutside = b;
	}

	@Override
	public void show() {
		// The flags are applied on every show, so by default the back key cancels the dialog while
		// taps outside it do not.
		setCancelable(mCancelable);
		setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_anim_img);
		imgView = (ImageView) findViewById(R.id.anim_img);
		// The cast requires the layout's image source to be an animation-list drawable, otherwise
		// onCreate throws ClassCastException.
		animationDrawable = (AnimationDrawable) imgView.getDrawable();
		animationDrawable.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (isShowing()) {
			animationDrawable.stop();
		}
	}
}
