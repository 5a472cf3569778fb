/*
 * Two-button dialog inflated from its own layout, using the MyAlertDialog style unless another
 * theme is passed; the cancel and use labels both simply dismiss it.
 */
package com.ixnebex.iyoumi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

public class CustomMyDialog extends Dialog {
	private static int mTheme = R.style.MyAlertDialog;
	private TextView cancle_tv;
	private TextView use_tv;
	private Context mContext;

	public CustomMyDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public CustomMyDialog(Context context) {
		super(context, mTheme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The label views are looked up only here, so they stay null until the dialog is first
		// created, which Dialog does on its first show.
		setContentView(R.layout.custom_my_dialog);
		cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		use_tv = (TextView) findViewById(R.id.use_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		use_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	

}
