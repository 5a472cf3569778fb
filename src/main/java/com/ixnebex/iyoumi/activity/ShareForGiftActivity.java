/*
 * Loads the coupon list for the school saved in shared preferences on a worker thread and shows
 * each coupon as a poster page in a swipeable pager, with one dot per page. The coupon on the
 * current page fills the detail views, its date range, its rule list and its expired or active
 * layout. When the pager first loads, row 0 is shown; after that, each page change shows the row
 * at that position and overwrites the coupon fields that sharing uses. Tapping share fetches a
 * share link off the main thread and, if one comes back, opens the share content screen with that
 * coupon's data.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AppPosterAdapter;
import com.ixnebex.iyoumi.adapter.ChildViewPager;
import com.ixnebex.iyoumi.domain.appPost;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享礼券
 * 
 */
public class ShareForGiftActivity extends Activity {
	/**
	 * Tag used for logging the raw share-link response in getLink.
	 */
	private static String TAG = ShareForGiftActivity.class.getSimpleName();
	private TextView gift_info, gift_school_name, gift_share_rule_info,
			gift_share_rule_info1,gift_share_button;

	/**
	 * These fields hold the coupon currently shown and are overwritten on every page change. The
	 * share task sends the values they held when the task was created.
	 */
	private String imgurl = "", gift_infoString = "", schoolNameString = "",couponId="",shareUrl="";
	
	/* 轮播图 */
	private TextView no_data;
	private ChildViewPager childViewPager;
	private AppPosterAdapter appPosterAdapter2;
	private Handler appPosterHandler;
	/**
	 * The adapter holds this same list, so adding posts to it and calling notifyDataSetChanged is
	 * how the pages appear.
	 */
	private List<appPost> appPosts = new ArrayList<appPost>();
	/**
	 * One indicator dot per poster, created in loadViewPager; setImageBackground indexes into it
	 * with page positions.
	 */
	private ImageView[] imageViews2;
	private ViewGroup captureGroup;

	private RelativeLayout headerLayout, gift_shar_rl1,gift_shar_rl11;
	private SaveDataToSharePrefernce toSharePrefernce;

	/**
	 * Raw rows from the list response. The handler adds one post per row, in order, so an index
	 * here matches the same index in appPosts and the pager.
	 */
	private JSONArray rowsArray;
	private String memberType = "";
	
	private TextView gift_data;
	
	/**
	 * Visible only while the displayed row has hasExpired equal to "true", ignoring case.
	 */
	private ImageView overdue_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareforgift_main);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.share_navigation);
		memberType = toSharePrefernce.getMemberType();
		// Teacher accounts get a different header colour; any other member type keeps the layout
		// default.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		initView();
		getShareInfo();
	}

	private void initView() {
		no_data = (TextView) findViewById(R.id.no_data);
		gift_shar_rl11 = (RelativeLayout) findViewById(R.id.gift_shar_rl11);
		// This layout and gift_shar_rl1 are swapped: the expired state shows this one and hides
		// gift_shar_rl1, and the active state does the reverse.
		gift_shar_rl11.setVisibility(View.GONE);
		gift_shar_rl1 = (RelativeLayout) findViewById(R.id.gift_shar_rl1);
		overdue_img=(ImageView) findViewById(R.id.overdue_img);
		gift_share_button=(TextView) findViewById(R.id.gift_share_button);
		gift_data = (TextView) findViewById(R.id.gift_data);
		gift_school_name = (TextView) findViewById(R.id.gift_school_name);
		gift_info = (TextView) findViewById(R.id.gift_info);
		gift_share_rule_info1 = (TextView) findViewById(R.id.gift_share_rule_info1);
		gift_share_rule_info = (TextView) findViewById(R.id.gift_share_rule_info);
		

		captureGroup = (ViewGroup)findViewById(R.id.parenting_viewGroup);
		childViewPager = (ChildViewPager)findViewById(R.id.parenting_viewPager);
		childViewPager.setClickable(true);
		childViewPager.setCurrentItem(0);
		childViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
			}
		});
		childViewPager.setOnPageChangeListener(new viewPagerListener2());

		// The adapter starts on the still-empty list and shows pages once the handler fills it.
		appPosterAdapter2 = new AppPosterAdapter(this, appPosts); 
		childViewPager.setAdapter(appPosterAdapter2);
		
		gift_share_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is built on each tap because an AsyncTask instance can run only once.
				// Building it here captures the coupon fields as they are at the moment of the
				// tap.
				Task task = new Task();
				task.execute(new String[]{});
			}
		});
	}

	/**
	 * Adds one dot per post and shows row 0's details, because the pager starts at item 0 and
	 * onPageSelected is not called for that first page.
	 */
	protected void loadViewPager(List<appPost> appPosts) {
		
			//创建ImageView数组
			imageViews2 = new ImageView[appPosts.size()];

			// All dots share one params object: 12 by 12 pixels with 8 on each side, 24 above and
			// 15 below.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
			layoutParams.rightMargin = (8);
			layoutParams.leftMargin = (8);
			layoutParams.topMargin = (24);
			layoutParams.bottomMargin = (15);
			
			for (int i = 0; i < appPosts.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(layoutParams);
				
				imageViews2[i] = imageView;	
				
				if (i == 0) { 
					imageView.setBackgroundResource(R.drawable.page_indicator_focused);
					if(rowsArray!=null && rowsArray.length()>0){
						String gift_share_rule="";
						try {
							JSONObject rowObject = rowsArray.getJSONObject(0);
							String beginDate=JsonUtils.getAsString(rowObject, "beginDate");
							String endDate=JsonUtils.getAsString(rowObject, "endDate");
							String name=JsonUtils.getAsString(rowObject, "name");
							String introduction=JsonUtils.getAsString(rowObject, "introduction");
							String hasExpired=JsonUtils.getAsString(rowObject, "hasExpired");
							JSONArray couponRulesjsonArray = rowObject.has("couponRules")
									? rowObject.getJSONArray("couponRules") : new JSONArray();
							// These fields are what a share tap sends while the first page is
							// showing.
							imgurl=JsonUtils.getAsString(rowObject, "couponConver");
							gift_infoString=JsonUtils.getAsString(rowObject, "introduction");
							schoolNameString=JsonUtils.getAsString(rowObject, "name");
							couponId=JsonUtils.getAsString(rowObject, "id");
							// Each rule becomes a bullet followed by a blank line. For example,
							// the rules "A" and "B" give "•  A\n\n•  B\n\n".
							for (int j = 0; j < couponRulesjsonArray.length(); j++) {
								gift_share_rule += "•  "+ couponRulesjsonArray.getString(j)+"\n\n";
							}
							// The date must have at least 10 characters. Indexes 5 and 6 are taken
							// as the month and everything from index 8 on as the day, with the 月,
							// 日 and 至 characters between them. Shorter values clear the text.
							if(beginDate.length()>9 && endDate.length()>9){
								gift_data.setText(beginDate.substring(5, 7) +"月"+beginDate.substring(8)+"日至"
										+ endDate.substring(5, 7)+"月"+endDate.substring(8)+"日");
							}else{
								gift_data.setText("");
							}
							gift_school_name.setText(name);
							gift_info.setText(introduction);
							gift_share_rule_info1.setText(gift_share_rule);
							gift_share_rule_info.setText(gift_share_rule);
							if(hasExpired.equalsIgnoreCase("true")){
								overdue_img.setVisibility(View.VISIBLE);
								gift_shar_rl11.setVisibility(View.VISIBLE);
								gift_shar_rl1.setVisibility(View.GONE);
							}else{
								overdue_img.setVisibility(View.GONE);
								gift_shar_rl11.setVisibility(View.GONE);
								gift_shar_rl1.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) { 
							e.printStackTrace();
						}
					}
					
				} else {
					imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				captureGroup.addView(imageViews2[i]);
			}
			
			// With one poster, the single dot is hidden. With no posters, no dots are added and
			// the group stays visible.
			if (appPosts.size() == 1) {
				captureGroup.setVisibility(View.GONE);
			}
			
			
			appPosterAdapter2.notifyDataSetChanged();
		

	}

	/**
	 * The HTTP call runs on a new thread, and its result goes back through the handler to the
	 * thread that called this method, which is the main thread when it is called from onCreate.
	 */
	protected void getShareInfo() {

		Runnable appPosterRunnable2 = new Runnable() {
			@Override
			public void run() {
				String urlString = "";
				HttpUitls httpUitls = new HttpUitls();
				urlString = "http://api.example/rest/coupon/v1/list/"+toSharePrefernce.getDictSchoolId();
				// The handler also treats a null response as a valid message and drops it on its
				// first check.
				String shareinfoString = httpUitls.getHttp(urlString, null);

				Bundle data = new Bundle();
				Message msg = new Message();
				data.putString("result", shareinfoString);
				msg.setData(data);
				appPosterHandler.sendMessage(msg);
			}
		};

		// A Handler built without a Looper binds to the current thread's looper. It is assigned
		// before the thread starts, so run never sees it unset.
		appPosterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				String resultString = data.getString("result");
				// If the request fails, no posters or details appear and the no_data view is not
				// changed here.
				if (resultString == null) {
					return;
				}
				
				
				try {
					JSONObject resultObject = new JSONObject(resultString);
					int resultCode = resultObject.getInt("resultCode");

					// A non-zero resultCode, or a body that does not parse, leaves the screen
					// empty without any message.
					if (resultCode == 0) {
						rowsArray = resultObject.getJSONArray("rows");
						for (int i = 0; i < rowsArray.length(); i++) {
							appPost post = new appPost();
							// The post's id holds the row's hasExpired value, with a single space
							// when the key is missing, as are the name and image defaults.
							post.setId(rowsArray.getJSONObject(i).has("hasExpired")
									? rowsArray.getJSONObject(i).getString("hasExpired") : " ");
							post.setPosterName(rowsArray.getJSONObject(i).has("name")
									? rowsArray.getJSONObject(i).getString("name") : " ");
							post.setPosterImg(rowsArray.getJSONObject(i).has("couponConver")
									? rowsArray.getJSONObject(i).getString("couponConver") : " ");
							appPosts.add(post);
						}
						loadViewPager(appPosts);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(appPosterRunnable2).start();
	}

	/**
	 * Closes the screen. Its View parameter fits a click handler set from the layout.
	 */
	public void back(View v) {
		finish();
	}
	
	
	private class viewPagerListener2 implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the index within the number of dots. For example, with 3 posters,
			// position 4 selects dot 1.
			setImageBackground(position % appPosts.size());
			// The body reads position and never i, so each pass writes the same row's values into
			// the same views.
			for(int i=0;i<rowsArray.length();i++){
				if(rowsArray!=null && rowsArray.length()>0){
					
					String gift_share_rule="";
					try {
						String beginDate= rowsArray.getJSONObject(position).has("beginDate") ?
								rowsArray.getJSONObject(position).getString("beginDate") : "";
						String endDate= rowsArray.getJSONObject(position).has("endDate") ?
								rowsArray.getJSONObject(position).getString("endDate") : "";
						String name= rowsArray.getJSONObject(position).has("name") ?
								rowsArray.getJSONObject(position).getString("name") : "";
						String introduction= rowsArray.getJSONObject(position).has("introduction") ?
								rowsArray.getJSONObject(position).getString("introduction") : "";
						String hasExpired= rowsArray.getJSONObject(position).has("hasExpired") ?
								rowsArray.getJSONObject(position).getString("hasExpired") : "";
						JSONArray couponRulesjsonArray = rowsArray.getJSONObject(position).has("couponRules")
								? rowsArray.getJSONObject(position).getJSONArray("couponRules") : new JSONArray();
						// Overwriting these fields means the next share tap sends the coupon on
						// the newly selected page.
						imgurl=rowsArray.getJSONObject(position).has("couponConver") ?
								rowsArray.getJSONObject(position).getString("couponConver") : "";
								gift_infoString=rowsArray.getJSONObject(position).has("introduction") ?
										rowsArray.getJSONObject(position).getString("introduction") : "";
										schoolNameString=rowsArray.getJSONObject(position).has("name") ?
												rowsArray.getJSONObject(position).getString("name") : "";
								couponId=rowsArray.getJSONObject(position).has("id") ?
										rowsArray.getJSONObject(position).getString("id") : "";
								for (int j = 0; j < couponRulesjsonArray.length(); j++) {
									gift_share_rule += "•  "+ couponRulesjsonArray.getString(j)+"\n\n";
								}
								if(beginDate.length()>9 && endDate.length()>9){
									gift_data.setText(beginDate.substring(5, 7) +"月"+beginDate.substring(8)+"日至"
											+ endDate.substring(5, 7)+"月"+endDate.substring(8)+"日");
								}else{
									gift_data.setText("");
								}
								gift_school_name.setText(name);
								gift_info.setText(introduction);
								gift_share_rule_info1.setText(gift_share_rule);
								gift_share_rule_info.setText(gift_share_rule);
								if(hasExpired.equalsIgnoreCase("true")){
									overdue_img.setVisibility(View.VISIBLE);
									gift_shar_rl11.setVisibility(View.VISIBLE);
									gift_shar_rl1.setVisibility(View.GONE);
								}else{
									overdue_img.setVisibility(View.GONE);
									gift_shar_rl11.setVisibility(View.GONE);
									gift_shar_rl1.setVisibility(View.VISIBLE);
								}
					} catch (JSONException e) { 
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		/**
		 * Gives the selected index the focused drawable and every other dot the unfocused one.
		 */
		private void setImageBackground(int selectItems) {
			for (int i = 0; i < appPosts.size(); i++) {
				if (i == selectItems) {
					imageViews2[i].setBackgroundResource(R.drawable.page_indicator_focused);
				
				} else {
					imageViews2[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				
			}
		}
	}
	/**
	 * Runs a blocking HTTP request and must stay off the main thread; Task calls it from
	 * doInBackground. shareUrl is cleared first, so any failure leaves it empty.
	 */
	private void getLink(String couponId) {
		String urlString = "";
		shareUrl = "";
		urlString = "http://api.example/rest/coupon/v1/share/"+toSharePrefernce.getDictSchoolId()
				+"/"+toSharePrefernce.getMemberId()+"/"+couponId ;

		HttpUitls httpServer = new HttpUitls();
		String getlinkstring = httpServer.getHttp(urlString, null);
		Log.i(TAG, "getLink()==>"+ getlinkstring);
		if (getlinkstring != null) {
			try {
				JSONObject linkJsonObject = new JSONObject(getlinkstring);
				String resultCode = linkJsonObject.has("resultCode") ? linkJsonObject
						.getString("resultCode") : "";
				// resultCode is compared as a string, so a numeric 0 in the JSON also matches once
				// getString turns it into text.
				if (resultCode.equals("0")) {
					// The link is read from the rows key as a string; if the key is missing,
					// shareUrl stays empty.
					shareUrl = linkJsonObject.has("rows") ? linkJsonObject
							.getString("rows") : "";
							
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The final fields copy the coupon fields when the task is built, on the tap. The screen then
	 * gets that coupon even if the user swipes while the link is loading.
	 */
	private class Task extends AsyncTask<String, android.R.integer, Boolean> {
		private final String taskImgurl = imgurl, taskGiftInfo = gift_infoString,
				taskSchoolName = schoolNameString, taskCouponId = couponId;

		@Override
		protected Boolean doInBackground(String... params) {
			// getLink sets the shared shareUrl field, which onPostExecute reads on the main thread
			// after this returns. The boolean result is always true and is not used to signal
			// success.
			getLink(taskCouponId);
			return true;
		}
		@SuppressLint("NewApi") 
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// An empty link, from a network failure, a non-zero result or a missing rows key,
			// shows the 参数错误 toast instead of opening the share screen.
			if (shareUrl.isEmpty()) {
				CustomToast.showToast(ShareForGiftActivity.this, "参数错误", 0);
			}else{
				// The extra keys here are the names the share content screen must read; the link
				// comes from getLink while the other values are the task's snapshot.
				startActivity(new Intent().setClass(ShareForGiftActivity.this,ShareForGiftContentActivity.class)
						.putExtra("imgurl", taskImgurl)
						.putExtra("gift_infoString", taskGiftInfo)
						.putExtra("schoolNameString", taskSchoolName)
						.putExtra("shareUrl", shareUrl)
						.putExtra("couponId", taskCouponId));
				
			}
		}

	}


}
