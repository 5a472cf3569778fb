/*
 * Shows the member's coupons as a swipeable pager, with a detail panel and a redeem button for the
 * coupon on the current page. onCreate fetches the coupon list on a worker thread and passes the
 * JSON back through a main-thread Handler. That Handler fills appPosts for the pager adapter and
 * keeps the raw rows in rowsArray. loadViewPager and the page listener both read rowsArray to fill
 * the detail views and to set couponCodeId for the coupon on screen. The redeem button opens a
 * confirm dialog, whose accept action runs an AsyncTask that calls the exchange endpoint with
 * couponCodeId, refetches rowsArray and then shows the coupon as redeemed.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ScrollView;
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

public class PersonalCouponsActivity extends Activity {

	private static String TAG =PersonalCouponsActivity.class.getSimpleName();
	private RelativeLayout headerLayout;
	/**
	 * gift_share_button1 shows a status text (redeemed or expired) and gift_share_button2 is the
	 * tappable redeem action; each branch in loadViewPager and onPageSelected makes one visible
	 * and hides the other.
	 */
	TextView gift_share_rule_info1,gift_share_rule1,gift_share_button1,gift_share_button2;
	TextView home_title ,gift_data,name_tv,gift_info;

	RelativeLayout gift_shar_rl11,rl_no_data;
	ImageView overdue_img;
	ScrollView scrollview_coupons;
	private SaveDataToSharePrefernce toSharePrefernce;
	/**
	 * Read once in onCreate; only a value equal to "teacher", ignoring case, changes the header
	 * colour.
	 */
	private String memberType = "";
	private AppPosterAdapter appPosterAdapter2;
	/**
	 * One entry per row of a successful list response, appended in the Handler; loadViewPager then
	 * calls notifyDataSetChanged on the adapter that was built with this list.
	 */
	private List<appPost> appPosts = new ArrayList<appPost>();
	private Handler appPosterHandler;
	/**
	 * Raw rows of the last successful list response; row i describes pager page i, and the detail
	 * panel and couponCodeId are read from the row of the page being shown.
	 */
	private JSONArray rowsArray;
	private ViewGroup captureGroup;

	private String imgurl="";
	private String gift_infoString="";
	private String schoolNameString="";
	private String couponId="";
	private String shareUrl="";
	/**
	 * Sent in the exchange URL by useCoupons; set from row 0 on load and from the selected row on
	 * each page change.
	 */
	private String couponCodeId ="";
	private String isUsed ="";
	private ChildViewPager childViewPager;
	/**
	 * One indicator dot per post, index-aligned with appPosts; it is created in loadViewPager, so
	 * setImageBackground depends on loadViewPager having run first.
	 */
	private ImageView[] imageViews2;
    private LinearLayout test_dialog;
	private int mStackLevel = 1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_coupons);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.share_navigation) ;
		memberType = toSharePrefernce.getMemberType();
		if (memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);}
		// initView must run before getCouponsInfo, because the Handler callback writes into the
		// views and adapter that initView sets up.
		initView();
		getCouponsInfo();
		
	}
	
	private void initView(){


		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		test_dialog=(LinearLayout) findViewById(R.id.test_dialog);
		scrollview_coupons=(ScrollView) findViewById(R.id.scrollview_coupons);
		home_title = (TextView) findViewById(R.id.home_title);
		gift_shar_rl11 = (RelativeLayout) findViewById(R.id.gift_shar_rl11);
		overdue_img = (ImageView) findViewById(R.id.overdue_img);
		gift_data = (TextView) findViewById(R.id.gift_data);
		name_tv = (TextView) findViewById(R.id.name_tv);
		gift_info = (TextView) findViewById(R.id.gift_info);
		gift_share_rule_info1 = (TextView) findViewById(R.id.gift_share_rule_info1);
		gift_share_rule1 = (TextView) findViewById(R.id.gift_share_rule1);
		gift_share_button1 = (TextView) findViewById(R.id.gift_share_button1);
		// The status button and the rules heading start hidden; the heading is shown only after a
		// list response with resultCode 0, and the status button only when a coupon is expired or
		// used.
		gift_share_button1.setVisibility(View.GONE);
		gift_share_rule1.setVisibility(View.GONE);
		gift_share_button2 = (TextView) findViewById(R.id.gift_share_button2);
		
		captureGroup = (ViewGroup) findViewById(R.id.parenting_viewGroup);
		childViewPager = (ChildViewPager) findViewById(R.id.parenting_viewPager);
		childViewPager.setClickable(true);
		childViewPager.setCurrentItem(0);
		childViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
			}
		});
		childViewPager.setOnPageChangeListener(new viewPagerListener2());
		appPosterAdapter2 = new AppPosterAdapter(PersonalCouponsActivity.this,appPosts);
		childViewPager.setAdapter(appPosterAdapter2);
		gift_share_button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent to the server here; the exchange only starts from the dialog's
				// accept action.
				CustomMyDialog customMyDialog=new CustomMyDialog(PersonalCouponsActivity.this);
				customMyDialog.show();
			}
		});
	}
	
	/**
	 * Builds the dot row under the pager and fills the detail panel for the first coupon, which is
	 * the page the pager starts on; later pages are filled by onPageSelected.
	 */
	protected void loadViewPager(List<appPost> appPosts) {
		// 初始化点点数组
		imageViews2 = new ImageView[(appPosts.size())];
		// The sizes and margins are plain pixel values, and the same params object is shared by
		// every dot.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);

		layoutParams.rightMargin = 8;
		layoutParams.leftMargin = 8;
		layoutParams.topMargin = 24;
		layoutParams.bottomMargin = 15;
		// 初始化导航点
		for (int i = 0; i < appPosts.size(); i++) {
			ImageView imageView = new ImageView(PersonalCouponsActivity.this);
			imageView.setLayoutParams(layoutParams);
			imageViews2[i] = imageView;
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
				// Only the first dot's pass fills the panel, and it uses row 0, so the panel
				// always starts on the first coupon.
				if (rowsArray != null && rowsArray .length() > 0) {
					String gift_share_rule = "";
					try {
						JSONObject rowObject = rowsArray .getJSONObject(0);
						String beginDate = JsonUtils.getAsString(rowObject, "beginDate")  ;
						String endDate = JsonUtils.getAsString(rowObject, "endDate")  ;
						String name = JsonUtils.getAsString(rowObject, "name")  ;
						String introduction = JsonUtils.getAsString(rowObject, "introduction")  ;
						String hasExpired = JsonUtils.getAsString(rowObject, "hasExpired") ;
						JSONArray couponRulesjsonArray = (JSONArray) (rowObject.has("couponRules") ? rowObject.getJSONArray("couponRules") :"");
						couponCodeId = JsonUtils.getAsString(rowObject, "couponCodeId")  ;
						isUsed=JsonUtils.getAsString(rowObject, "isUsed")  ;
						imgurl=JsonUtils.getAsString(rowObject, "couponConver")  ;
						gift_infoString=JsonUtils.getAsString(rowObject, "introduction")  ;
						schoolNameString=JsonUtils.getAsString(rowObject, "name")  ;
						couponId=JsonUtils.getAsString(rowObject, "id")  ;
						// The title shows the page number over the total, e.g. with three rows it
						// reads 1/3 here.
						home_title.setText("优惠券(" + ("1") + "/" + rowsArray .length() + ")");
						for(int j = 0; j<couponRulesjsonArray.length(); j++) {
							gift_share_rule += ("•  "+couponRulesjsonArray.getString(j)+"\n\n");
						}
						// The dates are cut by position, assuming a yyyy-MM-dd form: chars 5–6
						// give the month and everything from index 8 gives the day. Values of 9
						// chars or fewer leave the date line empty.
						if (beginDate.length() > 9 && endDate.length() > 9) {
							gift_data.setText(beginDate.substring(5, 7) + "月" + beginDate.substring(8) + "日"
									+ "至" + endDate.substring(5, 7) + "月" + endDate.substring(8) + "日");
						} else {
							gift_data.setText("");
						}
						name_tv.setText(name);
						gift_info.setText(introduction);
						gift_share_rule_info1.setText(gift_share_rule);
						// Three cases set the buttons. Expired shows the status button, with
						// "redeemed" if used and "expired" if not. Not expired and unused shows
						// the redeem button. Not expired and used shows the status button as
						// "redeemed". Any other flag text, such as a missing key read as empty,
						// leaves the buttons as they were.
						if (hasExpired.equalsIgnoreCase("true")) {
							overdue_img.setVisibility(View.VISIBLE);
							if (gift_share_button1.getVisibility() == View.GONE) {
								gift_share_button1.setVisibility(View.VISIBLE);
							}
							if (gift_share_button2.getVisibility() == View.VISIBLE) {
								gift_share_button2.setVisibility(View.GONE);
							}
							if (isUsed.equalsIgnoreCase("true")) {
								gift_share_button1.setText("已兑换");
							} else {
								gift_share_button1.setText("已过期");
							}
						} else if (hasExpired.equalsIgnoreCase("false")
								&& isUsed.equalsIgnoreCase("false")) {
							overdue_img.setVisibility(View.GONE);

							if (gift_share_button2.getVisibility() == View.GONE) {
								gift_share_button2.setVisibility(View.VISIBLE);
							}
							if (gift_share_button1.getVisibility() == View.VISIBLE) {
								gift_share_button1.setVisibility(View.GONE);
							}
							gift_share_button2.setText("兑换");

						} else if (hasExpired.equalsIgnoreCase("false")
								&& isUsed.equalsIgnoreCase("true")) {
							overdue_img.setVisibility(View.GONE);
							if (gift_share_button1.getVisibility() == View.GONE) {
								gift_share_button1.setVisibility(View.VISIBLE);
							}
							if (gift_share_button2.getVisibility() == View.VISIBLE) {
								gift_share_button2.setVisibility(View.GONE);
							}
							gift_share_button1.setText("已兑换");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			captureGroup.addView(imageView);
		}
		// With a single coupon there is nothing to swipe to, so the dot row is hidden.
		if (appPosts.size() == 1) {
			captureGroup.setVisibility(View.GONE);
		}
		appPosterAdapter2.notifyDataSetChanged();
	}
	
	
	/**
	 * Starts the list request on a new thread, and the Handler built below applies the result on
	 * the main thread.
	 */
	protected void getCouponsInfo() {
			Runnable appPosterRunnable = new Runnable() {

				@Override
				public void run() {
					HttpUitls httpUitls = new HttpUitls();
					// This is a blocking GET with the member id appended to the path; a null
					// result is skipped by the Handler.
					String shareinfoString = httpUitls.getHttp("http://www.couponservice.example/rest/coupon/v1/myCouponList/"+toSharePrefernce.getMemberId(), null);
					Bundle data = new Bundle();
					Message msg = new Message();
					data.putString("result", shareinfoString);
					msg.setData(data);
					appPosterHandler.sendMessage(msg);
				}
			};
			
			// The no-arg Handler binds to the thread that creates it, which is the main thread
			// when called from onCreate, so handleMessage may touch views. It must be assigned
			// before the thread starts, because run() sends through it.
			appPosterHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bundle b = msg.getData();
					String resultString = b.getString("result");
					if(resultString != null) {
						try {
							JSONObject resultObject = new JSONObject(resultString);
							int resultCode = resultObject.getInt("resultCode");
							// A resultCode of 0 fills the pager; any other code shows the no-data
							// layout instead.
							if(resultCode == 0) {
								rowsArray = resultObject.getJSONArray("rows");
								for(int i = 0; i<rowsArray.length(); i++ ) {
									appPost apppost = new appPost();
									// The id slot holds the hasExpired text, and any missing key
									// becomes a single space.
									apppost.setId(rowsArray .getJSONObject(i).has("hasExpired") ? rowsArray .getJSONObject(i)
													.getString("hasExpired") : " ");
									apppost.setPosterName(rowsArray .getJSONObject(i).has("name") ? rowsArray .getJSONObject(i)
											.getString("name") : " ");
									apppost.setPosterImg(rowsArray .getJSONObject(i).has("couponConver") ? rowsArray .getJSONObject(i).getString("couponConver") : " ");
									appPosts.add(apppost);
								}
								// rowsArray is assigned above before this call, which
								// loadViewPager needs in order to fill the first coupon's details.
								loadViewPager(appPosts);
								gift_share_rule1.setVisibility(View.VISIBLE);
							} else {
								rl_no_data.setVisibility(View.VISIBLE);
							}
						}catch(JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread(appPosterRunnable).start();
	}
	
	/**
	 * A synchronous network call that must run off the main thread; it is reached from useCoupons
	 * inside Task's background work. It only replaces rowsArray, so appPosts and the views on
	 * screen stay as they are until the next page change reads the new rows.
	 */
	protected void getCouponsInfoAgain() {
			HttpUitls httpUitls = new HttpUitls();
			String shareinfoString = httpUitls.getHttp("http://www.couponservice.example/rest/coupon/v1/myCouponList/"+toSharePrefernce.getMemberId(), null);
			try {
				JSONObject resultObject = new JSONObject(shareinfoString);
				int resultCode = resultObject.getInt("resultCode");
				if(resultCode == 0) {
					rowsArray = resultObject.getJSONArray("rows");
				}
			}catch(JSONException e) {
				e.printStackTrace();
			}	
	}
	
	public void back(View v) {
		finish();
	}
	
	/**
	 * Runs on Task's worker thread. It calls the exchange endpoint for the coupon currently shown,
	 * and on a "0" result it reloads the rows so later page changes see the new state.
	 */
	private void useCoupons() {
		String urlString = "http://www.couponservice.example/rest/coupon/v1/exchange/"+couponCodeId;
		HttpUitls httpUitls = new HttpUitls();
		String resultString = httpUitls.getHttp(urlString, null);
		Log.i(TAG, "useCoupons()==>"+resultString);
		if(resultString != null) {
			try {
				JSONObject linkJsonObject = new JSONObject(resultString);
				// Here resultCode is read as a string, and a missing key becomes an empty string,
				// which does not match "0".
				String resultCode = linkJsonObject.has("resultCode") ? linkJsonObject
						.getString("resultCode") : "";
				if(resultCode.equals("0")) {
					getCouponsInfoAgain();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A confirmation dialog with the MyAlertDialog style by default. Cancel just closes it, while
	 * accept closes it and starts the exchange.
	 */
	public class CustomMyDialog extends Dialog{
		private Context mContext;
		private static final int mTheme = R.style.MyAlertDialog;
		private TextView cancle_tv;
		private TextView use_tv;
		public CustomMyDialog(Context context,int theme){
			super(context,theme);
			mContext = context;
		}

		public CustomMyDialog(Context context){
			super(context,mTheme);
			mContext = context;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.custom_my_dialog);
			cancle_tv=(TextView) findViewById(R.id.cancle_tv);
			use_tv=(TextView) findViewById(R.id.use_tv);
			cancle_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			use_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first so it is not left open while the background
					// task runs.
					dismiss();
					Task task=new Task();
					task.execute();
				}
			});
		}
	}
	

	
	   /**
	    * Moves the exchange request off the main thread and updates the buttons on the main thread
	    * afterwards.
	    */
	   private class Task extends AsyncTask<String, Integer, Boolean> {  

			@Override
		    protected Boolean doInBackground(String...params) {  
				useCoupons();
		           // The returned value is fixed and onPostExecute does not read it, so the UI
		           // update below happens whatever the exchange call returned.
		           return true;  
		    }  

		     @SuppressLint("NewApi")
			@Override  
		     protected void onPostExecute(Boolean result) {  
		         super.onPostExecute(result);
		         // Switches the current page to the status button with the "redeemed" label, the
		         // same state as the not-expired-and-used case in onPageSelected.
		         if(gift_share_button2.getVisibility() == View.VISIBLE ){
					 gift_share_button2.setVisibility(View.GONE);
				 }

				 if (gift_share_button1.getVisibility()==View.GONE){
					 gift_share_button1.setVisibility(View.VISIBLE);
				 }

				 gift_share_button1.setText("已兑换");
				 CustomToast.showToast(PersonalCouponsActivity.this, "兑换成功", 0);
		     }

	   }

	
	private class viewPagerListener2 implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the index inside the dot array; with 3 posts, position 4 maps to
			// dot 1. This assumes appPosts is not empty.
			setImageBackground(position % appPosts.size());
			
			// Each pass reads row position, not row i, so every pass writes the same values and
			// the end result equals a single pass.
			for(int i = 0 ; i<rowsArray.length() ; i++ ) {
				if (rowsArray != null && rowsArray .length() > 0) {
					String gift_share_rule = "";
					try {
						String beginDate = rowsArray .getJSONObject(position).has("beginDate") ? rowsArray .getJSONObject(position)
								.getString("beginDate") : "";
						String endDate = rowsArray .getJSONObject(position).has("endDate") ? rowsArray .getJSONObject(position)
								.getString("endDate") : "";
						String name = rowsArray .getJSONObject(position).has("name") ? rowsArray .getJSONObject(position)
								.getString("name") : "";
						String introduction = rowsArray .getJSONObject(position).has("introduction") ? rowsArray .getJSONObject(position)
								.getString("introduction") : "";
						String hasExpired = rowsArray .getJSONObject(position).has("hasExpired") ? rowsArray .getJSONObject(position)
								.getString("hasExpired") : "";
						JSONArray couponRulesjsonArray = (JSONArray) (rowsArray .getJSONObject(position).has("couponRules") ? rowsArray
								.getJSONObject(position).getJSONArray("couponRules") : "");
						
						// Updating couponCodeId here is what makes a later redeem act on the
						// coupon now on screen.
						couponCodeId = rowsArray .getJSONObject(position).has("couponCodeId") ? rowsArray .getJSONObject(position)
								.getString("couponCodeId") : "";
						isUsed = rowsArray .getJSONObject(position).has("isUsed") ? rowsArray .getJSONObject(position)
								.getString("isUsed") : "";
						imgurl = rowsArray .getJSONObject(position).has("couponConver") ? rowsArray .getJSONObject(position)
								.getString("couponConver") : "";
						gift_infoString=rowsArray .getJSONObject(position).has("introduction") ? rowsArray .getJSONObject(position)
								.getString("introduction") : "";
						schoolNameString=rowsArray .getJSONObject(position).has("name") ? rowsArray .getJSONObject(position)
								.getString("name") : "";
						couponId=rowsArray .getJSONObject(position).has("id") ? rowsArray .getJSONObject(position).getString("id") : "";
						// Pages are zero-based, so position 1 of three rows shows 2/3.
						home_title.setText("优惠券(" + (position + 1) + "/" + rowsArray .length() + ")");
						
						for(int j = 0; j<couponRulesjsonArray.length(); j++) {
							gift_share_rule += ("•  "+couponRulesjsonArray.getString(j)+"\n\n");
						}
							if (beginDate.length() > 9 && endDate.length() > 9) {
								gift_data.setText(beginDate.substring(5, 7) + "月" + beginDate.substring(8) + "日"
										+ "至" + endDate.substring(5, 7) + "月" + endDate.substring(8) + "日");
							} else {
								gift_data.setText("");
							}
							name_tv.setText(name);
							gift_info.setText(introduction);
							gift_share_rule_info1.setText(gift_share_rule);
							// Same three-way button choice as in loadViewPager: expired, not
							// expired and unused, not expired and used. Other flag values leave
							// the buttons unchanged.
							if (hasExpired.equalsIgnoreCase("true")) {
								overdue_img.setVisibility(View.VISIBLE);
								if (gift_share_button1.getVisibility() == View.GONE) {
									gift_share_button1.setVisibility(View.VISIBLE);
								}
								if (gift_share_button2.getVisibility() == View.VISIBLE) {
									gift_share_button2.setVisibility(View.GONE);
								}
								if (isUsed.equalsIgnoreCase("true")) {
									gift_share_button1.setText("已兑换");
								} else {
									gift_share_button1.setText("已过期");
								}
							} else if (hasExpired.equalsIgnoreCase("false")
									&& isUsed.equalsIgnoreCase("false")) {
								overdue_img.setVisibility(View.GONE);

								if (gift_share_button2.getVisibility() == View.GONE) {
									gift_share_button2.setVisibility(View.VISIBLE);
								}
								if (gift_share_button1.getVisibility() == View.VISIBLE) {
									gift_share_button1.setVisibility(View.GONE);
								}
								gift_share_button2.setText("兑换");

							} else if (hasExpired.equalsIgnoreCase("false")
									&& isUsed.equalsIgnoreCase("true")) {
								overdue_img.setVisibility(View.GONE);
								if (gift_share_button1.getVisibility() == View.GONE) {
									gift_share_button1.setVisibility(View.VISIBLE);
								}
								if (gift_share_button2.getVisibility() == View.VISIBLE) {
									gift_share_button2.setVisibility(View.GONE);
								}
								gift_share_button1.setText("已兑换");
							}
						
					}catch(JSONException e) {
						e.printStackTrace();
					}
				}
			}
		
		}
		/**
		 * Marks only the dot at selectItems as focused and resets all the others, so exactly one
		 * dot is highlighted after each page change.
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
}
