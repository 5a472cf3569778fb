/*
 * Shows a swipeable gallery of photos whose data arrives as a JSON string in the launching intent,
 * with a caption of the form "current/total" plus an optional description over the images.
 * onCreate parses the "campusviewImageAttachs" array into two index-aligned collections: image
 * URLs in datasStrings and descriptions in descriptionList. It then builds the caption view and
 * attaches SamplePagerAdapter and viewPagerListener, which read those collections by page
 * position. Finally it fires a background request keyed by campusviewImgId and the stored member
 * id; this request is sent even when parsing failed.
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPhotoSigleLineDetail extends Activity {

	private ProgressBar progressBar;
	public  DisplayImageOptions options;
	public ViewPager mViewPager;
	private Runnable runnable;
	/**
	 * Raw attachment array from the intent, kept after its URLs and descriptions are copied out.
	 */
	public JSONArray jsonArray;
	/**
	 * Image id from the intent, 0 when the extra is absent; it becomes part of the request path in
	 * submitForShowDetail.
	 */
	private int campusviewImgId;
	private TextView textView;
	private ViewGroup group_textview;
	private Handler handler;
	public SaveDataToSharePrefernce saveDataToSharePrefernce;
	private ImageUtils imageUtils;
	private RelativeLayout headerLayout;
	private String memberType = "";
	/**
	 * Image URLs in page order; the adapter's page count and the caption total both come from its
	 * length.
	 */
	public String[] datasStrings = null;
	/**
	 * One entry per image, index-aligned with datasStrings; "nodescription" fills the slot when an
	 * object lacks a description, so lookups by page position stay in step.
	 */
	private List<String> descriptionList = new ArrayList<String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_photo_sigle_line_detail);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		imageUtils = new ImageUtils();
		options = ImageUtils.initImgLoaderOptions(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		group_textview = (ViewGroup) findViewById(R.id.parenting_textviewGroup);
		// Drawable alpha runs from 0 to 255, so 50 leaves the caption background mostly
		// transparent over the photo.
		group_textview.getBackground().setAlpha(50);//设置背景透明度
		headerLayout =(RelativeLayout) findViewById(R.id.school_photo_detail_navigation);
		memberType = saveDataToSharePrefernce.getMemberType();
		mViewPager = (ViewPager) findViewById(R.id.change_photo_pager);
		Intent intent = getIntent();
		campusviewImgId = intent.getIntExtra("campusviewImgId", 0);
		try {
			// Each element must carry "imageAttach"; a missing key throws JSONException, which
			// skips the caption and adapter setup below.
			jsonArray = new JSONObject(intent.getStringExtra("result")).getJSONArray("campusviewImageAttachs");
			datasStrings = new String[jsonArray.length()];
			for(int i = 0;i<jsonArray.length();i++){
				datasStrings[i] = jsonArray.getJSONObject(i).getString("imageAttach");
				if(jsonArray.getJSONObject(i).has("description")){
					descriptionList.add(jsonArray.getJSONObject(i).getString("description"));
				}else{
					descriptionList.add("nodescription");
				}
			}
			LinearLayout.LayoutParams mLayoutParams_textView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams_textView.rightMargin = 8;
			mLayoutParams_textView.leftMargin = 8;
			textView = new TextView(this);
			textView.setLayoutParams(mLayoutParams_textView);
			textView.setTextSize(16);
			textView.setSingleLine(false);
			textView.setGravity(Gravity.LEFT);
			textView.setTextColor(Color.parseColor("#ffffff"));
			// The pager opens on page 0, so the caption starts at "1/n"; reading index 0 assumes
			// at least one image.
			if(descriptionList.get(0).equals("nodescription")){
				textView.setText(1 + "/" + datasStrings.length);
			}else{
				textView.setText(1 + "/" + datasStrings.length + "  " + descriptionList.get(0));
			}
			
			group_textview.addView(textView);
			SamplePagerAdapter adapter = new SamplePagerAdapter();
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new viewPagerListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called outside the try block, so the request goes out even when the pager was never set
		// up.
		submitForShowDetail();
	}

	/**
	 * viewPager监听器
	 */
	public class viewPagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Converts the zero-based position to one-based. Because getCount equals
			// datasStrings.length, the modulo leaves the position unchanged: position 2 of 5
			// images shows "3/5".
			String page_percent = "" + (position%datasStrings.length + 1);
			if(descriptionList.get(position).equals("nodescription")){
				textView.setText(page_percent + "/" + datasStrings.length);
			}else{
				textView.setText(page_percent + "/" + datasStrings.length + "  " + descriptionList.get(position));
			}
		}
		
	}
	
	//在后台线程中请求查看详情的接口
	public void submitForShowDetail(){
		// With campusviewImgId 7 and member id 42, the path ends in "/view/7/42".
		final String urlString = "http://www.school-photos.example/rest/campusviewImg/v1/view/" + campusviewImgId + "/" + saveDataToSharePrefernce.getMemberId();
		runnable = new Runnable(){
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls();
				// Nothing here reads a result from getHttp, and nothing updates the UI from this
				// thread.
				httpUitls.getHttp(urlString, null);
			}
		};
		// Runs on a new plain thread so the network call stays off the UI thread.
		new Thread(runnable).start();
	}
	
	public class SamplePagerAdapter extends PagerAdapter{
		Context context;
		String[] data;
		@Override
		public int getCount() {
			return datasStrings.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Builds a fresh PhotoView for each page the pager asks for; destroyItem removes it
			// again once the page leaves the pager's kept range.
			PhotoView photoView = new PhotoView(container.getContext());
			loadImg(datasStrings[position], photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the page's key object.
			return view == object;
		}
		
		
		/**
		 * Every page shares one progressBar. Any load start shows it and any completion or
		 * failure hides it.
		 */
		public void loadImg(String url,ImageView img){
			// Uses the display options built in onCreate from ImageUtils.initImgLoaderOptions.
			ImageLoader.getInstance().displayImage(url, img, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}

			});

		}
	}
	
	/**
	 * Takes a View so it can act as a click handler; it simply closes this screen.
	 */
	public void back(View v){
		finish();
	}
}
