/*
 * Shows a course's text and image, taken from the "courseDesc" and "imageUrl" intent extras, and
 * closes with a fade on any touch-down or the back action.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;

public class CourseDescActivity extends Activity {
	private TextView courseDescTxt;
	private String courseDesc;
	private ImageView course_img;
	private String imageUrl;
	public DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.course_desc);

		// The builder result is kept in this local, so the public options field isn't assigned. It
		// caches in memory and on disk, and RGB_565 uses 2 bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		courseDescTxt = (TextView) findViewById(R.id.course_desc);
		course_img = (ImageView) findViewById(R.id.course_img);

		courseDescTxt.setText(getIntent().getStringExtra("courseDesc"));

		imageUrl = getIntent().getStringExtra("imageUrl");
		// Any loader exception is swallowed, leaving the image view as laid out.
		try {
			ImageLoader.getInstance().displayImage(imageUrl, course_img,
					options);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A touch-down that no child view consumed closes the screen with the same fade that back
		// uses.
		case MotionEvent.ACTION_DOWN:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
		return super.onTouchEvent(event);

	}

	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
