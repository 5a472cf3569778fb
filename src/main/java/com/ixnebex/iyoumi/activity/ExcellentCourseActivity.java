/*
 * Shows the images of one quality course in a swipeable pager, with a caption giving the page
 * number and description. onCreate calls initView before showView because showView writes into the
 * views that initView looks up, and it reads the course JSON from the "result" extra. showView
 * parses the "qualityCourseImageAttachs" array into two index-aligned collections, image URLs in
 * datasStrings and captions in descriptionList, then builds the caption view and installs the
 * adapter and page listener. The adapter loads each URL into its own PhotoView and toggles the
 * shared progress bar. The listener rewrites the caption from both collections.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcellentCourseActivity extends Activity {
	public String url;
	private ViewGroup group_textview;

	public String resultString;

	private RelativeLayout headerLayout;

	private SaveDataToSharePrefernce saveDataToSharePrefernce;

	private ProgressBar progressBar;

	private TextView noDataHinTextView;
	public String excellent_resultString;

	public DisplayImageOptions options;

	private Handler handler;

	private Runnable runnable;
	public ViewPager mViewPager;
	public String[] datasStrings = null;
	private TextView textView;
	
	//描述数据集合
	private List<String> descriptionList=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_course);
		initView();
		excellent_resultString=getIntent().getStringExtra("result");
		// A malformed payload, or a missing array or "imageAttach" key, throws JSONException,
		// which is only printed, and the pager is left without an adapter.
		try {
			showView();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void initView() {
		group_textview=(ViewGroup) findViewById(R.id.parenting_textviewGroup);
		// Drawable alpha runs from 0 to 255, so 50 leaves the background at about a fifth of full
		// opacity.
		group_textview.getBackground().setAlpha(50);// 设置group_textview的可见度
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.excllent_course_navigation);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noDataHinTextView = (TextView) findViewById(R.id.noDataHint);

		mViewPager = (ViewPager) findViewById(R.id.change_photo_pager);

	}

	public void showView() throws JSONException {

		JSONArray jsonArray = new JSONObject(excellent_resultString)
				.getJSONArray("qualityCourseImageAttachs");

		// Every slot is filled in the loop, and the loop also appends exactly one caption per
		// element, so both collections share the same indexes.
		datasStrings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			datasStrings[i] = jsonArray.getJSONObject(i).getString(
					"imageAttach");
			//保存描述
			if(jsonArray.getJSONObject(i).has("description")){
				descriptionList.add(jsonArray.getJSONObject(i).getString(
						"description"));
			}else{
				// The placeholder keeps one caption per image; the caption code checks for it and
				// then shows only the page counter.
				descriptionList.add("nodescription");
			}
		}

		// The list is empty only when the array had no elements, so the hint appears and no
		// caption or adapter is created.
		if(descriptionList.isEmpty()){
			noDataHinTextView.setVisibility(View.VISIBLE);
			return;
		}

		// Full-width, wrap-height caption with 8-pixel side margins.
		LinearLayout.LayoutParams mLayoutParams_textView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams_textView.rightMargin = 8;
		mLayoutParams_textView.leftMargin = 8;
		textView = new TextView(this);
		textView.setLayoutParams(mLayoutParams_textView);
		textView.setTextSize(16);
		textView.setSingleLine(false);
		textView.setGravity(Gravity.LEFT);
		textView.setTextColor(Color.parseColor("#ffffff"));
		// The first caption is written here because the page listener is attached afterwards and
		// only reacts to page changes. For example, three images whose first lacks a description
		// show "1/3"; otherwise the text follows two spaces.
		if(descriptionList.get(0).equals("nodescription")){
			textView.setText("1" + "/" + datasStrings.length);
		}else{
			textView.setText("1" + "/" + datasStrings.length + "  "
					+ descriptionList.get(0));
		}
		
		group_textview.addView(textView);

		// The adapter reads datasStrings from the activity, not its own fields, so it is installed
		// only after the array is filled.
		SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(samplePagerAdapter);

		mViewPager.setOnPageChangeListener(new viewPagerListener());
	}

	public void back(View view) {
		finish();
	}

	public class SamplePagerAdapter extends PagerAdapter {
		String[] data;
		Context context;

		@Override
		public int getCount() {
			return datasStrings.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A fresh PhotoView is made for each page and returned as the page key;
			// isViewFromObject matches it by identity, and destroyItem removes it.
			PhotoView photoView = new PhotoView(container.getContext());

			loadImg(datasStrings[position], photoView);

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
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

		/**
		 * The progress bar is one activity-wide view, so any page's load shows it on start and
		 * hides it on success or failure.
		 */
		public void loadImg(String url, ImageView img) {
			ImageLoader.getInstance().displayImage(url, img, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							progressBar.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// 加载失败时隐藏进度条
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							progressBar.setVisibility(View.GONE);

						}
					});
		}

	}

	// 切换页面时更新页码和描述
	public class viewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Position is already below the image count, so the modulo leaves it unchanged and the
			// label is one-based. For example, position 2 of 3 gives "3/3".
			String page_percent = "" + (position % datasStrings.length + 1);
			// Indexing by position holds because showView added one caption per image.
			if(descriptionList.get(position).equals("nodescription")){
				textView.setText(page_percent + "/" + datasStrings.length);
			}else{
				textView.setText(page_percent + "/" + datasStrings.length + "  "
					+ descriptionList.get(position));
			}
			

		}

	}

}
