/*
 * Lets the user type a location or choose to hide it, and returns the choice to the caller as
 * RESULT_OK extras.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;

/**
 * 所在位置：填写位置，或不显示位置。返回result（位置，或"no"）和id_location
 */
public class LocationActivity extends Activity {
	private EditText mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mLocation = (EditText) findViewById(R.id.location_edit);
		// 已选过位置时显示原来的位置
		if (getIntent().getBooleanExtra("isloacation", false)) {
			mLocation.setText(getIntent().getStringExtra("id_location"));
		}
	}

	public void confirmClick(View view) {
		// The input is trimmed, so a field of only spaces is rejected with a toast; otherwise
		// result and id_location both carry the same text.
		String location = mLocation.getText().toString().trim();
		if (location.length() == 0) {
			Toast.makeText(this, "请填写所在位置", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("result", location).putExtra("id_location", location));
		finish();
	}

	/**
	 * 不显示位置
	 */
	public void hideLocationClick(View view) {
		setResult(RESULT_OK, new Intent().putExtra("result", "no").putExtra("id_location", ""));
		finish();
	}

	public void back(View view) {
		finish();
	}
}
