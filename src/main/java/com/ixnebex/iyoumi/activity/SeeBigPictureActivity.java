/*
 * Shows one image, whose URL arrives in the "iconPhoto" extra, full screen in a zoomable PhotoView
 * inside a one-page ViewPager. onCreate puts the URL into the one-element array the adapter reads,
 * builds the loader options and finds the shared progress bar, then showAvator attaches the
 * adapter. The adapter creates a PhotoView for each page and hands the URL to the Universal Image
 * Loader. The loader's callbacks show and hide the progress bar.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.widget.photoview.PhotoView;

public class SeeBigPictureActivity extends Activity {

	public ViewPager mViewPager;

	private DisplayImageOptions options;

	/**
	 * Backing array for the adapter: its length of one is the page count, and slot 0 holds the
	 * intent's URL, so it must be filled before the adapter is attached.
	 */
	public String[] datasStrings = new String[1];

	private ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_big_picture);
		
		String avatar = getIntent().getStringExtra("iconPhoto");
		// Built before showAvator, because loadImg passes these options when the pager creates its
		// first page.
		options = new ImageUtils().initImgLoaderOptions(this);
		
		datasStrings[0] = avatar;
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		mViewPager = (ViewPager) this.findViewById(R.id.change_photo_pager);
		// Called last because the adapter reads datasStrings, options and progressBar, which are
		// all assigned above.
		showAvator();

	}
	

	private void showAvator() {
		SamplePagerAdapter adapter = new SamplePagerAdapter();
		
		mViewPager.setAdapter(adapter);
		// Every callback of this listener is empty, so page changes trigger nothing.
		mViewPager.setOnPageChangeListener(new viewPagerListener());
	}

	@SuppressWarnings("deprecation")
	public class SamplePagerAdapter extends PagerAdapter {

		String[] data;
		Context context;

		@Override
		public int getCount() {
			// Reads the outer array, so the pager always has exactly one page here.
			return datasStrings.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// The PhotoView itself is returned as the page key, which isViewFromObject matches by
			// identity and destroyItem removes from the container.
			PhotoView photoView = new PhotoView(container.getContext());

			loadImg(datasStrings[position], photoView);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("deprecation")
		public void loadImg(String urlString, ImageView imageView) {
			// Loading runs asynchronously: the progress bar appears when loading starts and is
			// hidden on either completion or failure, and a failed load simply leaves the view
			// without the image.
			ImageLoader.getInstance().displayImage(urlString, imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
							switch (failReason.getType()) {
							default:
								return;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});
		}
	}

	public class viewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}
	
	/**
	 * Click handler that takes a View; it closes the screen without setting a result.
	 */
	public void back(View view) {
		finish();
	}
	
}
