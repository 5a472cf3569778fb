/*
 * Confirm/cancel dialog with a title, a message and an optional text input, all taken from the
 * quick_dialog layout. Constructors just record context, title and message; onCreate binds them to
 * the views, and show(msg, hint) can later switch between message mode and input mode. Either
 * button runs its optional callback and then dismisses the dialog.
 */
package com.ixnebex.iyoumi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

public class QuickDialog extends Dialog implements View.OnClickListener {

	public final static int TOAST_TIME = 1000;

	/**
	 * Default title, kept unless the three-argument constructor replaces it.
	 */
	private String mTitle = "提示";
	private Button confirmBtn, cancelBtn;
	private TextView mTitleView;
	private TextView content;
	protected String hint;
	private EditText inputText;

	private OnDialogClickListener onDialogClickListener;
	private OnCancelClickListener onCancelClickListener;

	// 确定按钮点击监听
	public interface OnDialogClickListener {
		void setOnDialogClickListener();
	}

	// 取消按钮点击监听
	public interface OnCancelClickListener {
		void setOnCancelClickListener();
	}

	// 设置监听
	public void setOnDialogClickListener(
			OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	public void setOnCancelClickListener(
			OnCancelClickListener onCancelClickListener) {
		this.onCancelClickListener = onCancelClickListener;
	}

	private String msg;
	Context context;

	// 有参构造函数
	public QuickDialog(Context context) {
		super(context, R.style.quickdialog);
		this.context = context;
	}

	public QuickDialog(Context context, String msg) {
		super(context, R.style.quickdialog);
		this.context = context;
		this.msg = msg;
	}

	public QuickDialog(Context context, String title, String msg) {
		super(context, R.style.quickdialog);
		this.context = context;
		mTitle = title;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_dialog);
		// 获取控件
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		content = (TextView) findViewById(R.id.content);
		inputText = (EditText) findViewById(R.id.inputText);
		mTitleView = (TextView) findViewById(R.id.title);
		// 设置文字
		content.setText(msg);
		mTitleView.setText(mTitle);
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		// 设置监听
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public String getInputText() {
		// Returns an empty string before onCreate has found the input view.
		return inputText != null ? inputText.getText().toString() : "";
	}

	public void show(String msg, String hint) {
		// Shown first so that onCreate has run and the view fields are set before they are touched
		// below.
		super.show();
		this.hint = hint;
		// A non-empty hint turns the dialog into input mode by hiding the message and showing the
		// edit field.
		if (inputText != null && !TextUtils.isEmpty(hint)) {
			content.setVisibility(View.GONE);
			inputText.setVisibility(View.VISIBLE);
			inputText.setHint(hint);
		}
		// A non-empty message wins over the hint: it hides the input again, so show("Saved",
		// "Name") ends in message mode.
		if (!TextUtils.isEmpty(msg) && msg != null) {
			content.setText(msg);
			inputText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mTitle) && mTitle != null) {
			mTitleView.setText(mTitle);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			if (onDialogClickListener != null) {
				onDialogClickListener.setOnDialogClickListener();
			}
			break;
		case R.id.cancel_btn:
			if (onCancelClickListener != null) {
				onCancelClickListener.setOnCancelClickListener();
			}
			break;
		}
		// Reached for both buttons, after the matching callback has run.
		dismiss();
	}
}
