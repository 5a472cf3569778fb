/*
 * Shows one activity passed from the list screen as JSON text under the extra activityJsonObject.
 * initData gives that text to a worker thread, which sends it straight back in a Message to a
 * Handler made on the main thread. The handler parses it into activityJsonObject, adds one poster
 * to appPosts and calls loadViewPager. loadViewPager builds one indicator dot per poster and fills
 * the date, name, introduction and rule texts while building the first dot; onPageSelected fills
 * the same texts again and moves the focused dot. appPosts backs both the pager adapter and the
 * dots, and imageViews2 must exist before a page change reaches setImageBackground.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's HandlerLeak check is suppressed for the anonymous Handler subclass made in initData.
 */
@SuppressLint("HandlerLeak")
public class PersonalMyActivitiesDetailActivity extends Activity {
	private static String TAG = PersonalMyActivitiesDetailActivity.class.getSimpleName();
	private RelativeLayout headerLayout;//头部布局
	private SaveDataToSharePrefernce toSharePrefernce;
	private String memberType = "";//记录用户身份
	//viewpager
	private ChildViewPager childViewPager;
	private ViewGroup captureGroup;
	private ImageView[] imageViews2;
	private AppPosterAdapter appPosterAdapter2;
	/**
	 * Backs the pager adapter and sizes the dot array; items are added only in the handler in
	 * initData, one per message.
	 */
	private List<appPost> appPosts = new ArrayList<appPost>();
	/**
	 * Null until the handler parses the passed text; both text-filling paths check it before
	 * reading.
	 */
	private JSONObject activityJsonObject;//当前活动数据
	private Handler appPosterHandler;
	//布局
	private TextView gift_share_button;
	private TextView gift_data;
	private TextView gift_school_name;
	private ImageView overdue_img;//过期提示
	private TextView gift_info;
	private RelativeLayout gift_shar_rl1;
	private TextView gift_share_rule_info;
	/**
	 * These four strings are overwritten with the current activity's fields on each text fill, so
	 * they hold the latest parsed values.
	 */
	private String imgurl = "";//图片的url
	private String gift_infoString = "";
	private String schoolNameString = "";
	private String couponId = "";
	private String shareUrl = "";//分享的url

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_activities_detail);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout)findViewById(R.id.share_navigation);
		memberType = toSharePrefernce.getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		initView();
		// Text written by the list screen from one JSON row; getStringExtra gives null when the
		// extra is absent.
		String intentString = getIntent().getStringExtra("activityJsonObject");
		initData(intentString);
	}
	/**控件初始化
	 */
	private void initView() {
		gift_share_button = (TextView)findViewById(R.id.gift_share_button);
		gift_data = (TextView)findViewById(R.id.gift_data);
		gift_school_name = (TextView)findViewById(R.id.gift_school_name);
		gift_info = (TextView)findViewById(R.id.gift_info);
		gift_share_rule_info = (TextView)findViewById(R.id.gift_share_rule_info);
		captureGroup = (ViewGroup)findViewById(R.id.parenting_viewGroup);
		childViewPager = (ChildViewPager)findViewById(R.id.parenting_viewPager);
		childViewPager.setClickable(true);
		childViewPager.setCurrentItem(0);//无意义
		//监听viewpager的单击事件
		childViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
			}
		});
		childViewPager.setOnPageChangeListener(new viewPagerListener2());
		// The list is still empty here; it gets its item once the handler in initData has run.
		appPosterAdapter2 = new AppPosterAdapter(this, appPosts);
		childViewPager.setAdapter(appPosterAdapter2);
	}
	/**页面切换监听
	 */
	private class viewPagerListener2 implements ViewPager.OnPageChangeListener {
		@Override 
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the dot index below appPosts.size(); with the single poster added
			// by initData every position maps to 0.
			setImageBackground(position % appPosts.size());
			JSONObject object = activityJsonObject;
			try {
				String beginDate = "";
				String endDate = "";
				String name = "";
				String introduction = "";
				String booleanhasExpired = "";
				String gift_share_rule = "";
				JSONArray couponRulesjsonArray = null;
				// Same reads as loadViewPager: missing keys give empty strings, and a missing
				// couponRules gives an empty array.
				if (object!=null) {
					beginDate  = activityJsonObject.has("beginDate")?activityJsonObject.getString("beginDate"):"";
					endDate  = activityJsonObject.has("endDate")?activityJsonObject.getString("endDate"):"";
					name = activityJsonObject.has("name")?activityJsonObject.getString("name"):"";
					introduction = activityJsonObject.has("introduction")?activityJsonObject.getString("introduction"):"";
					booleanhasExpired = activityJsonObject.has("hasExpired")?activityJsonObject.getString("hasExpired"):"";
					couponRulesjsonArray = activityJsonObject.has("couponRules")?activityJsonObject.getJSONArray("couponRules"):new JSONArray();
					imgurl = activityJsonObject.has("couponConver")?activityJsonObject.getString("couponConver"):"";
					gift_infoString = activityJsonObject.has("introduction")?activityJsonObject.getString("introduction"):"";
					schoolNameString = activityJsonObject.has("name")?activityJsonObject.getString("name"):"";
					couponId = activityJsonObject.has("id")?activityJsonObject.getString("id"):"";

					for (int i = 0; i < couponRulesjsonArray.length(); i++) {
						// Each rule becomes a bullet line followed by a blank line, so the rules a
						// and b give "•  a\n\n•  b\n\n".
						gift_share_rule +=  "•  "+couponRulesjsonArray.getString(i)+"\n\n";
					}
					// Expects text shaped like yyyy-MM-dd. At least ten characters keeps
					// substring(5, 7) and substring(8) in range: the first takes MM and the second
					// takes dd plus anything after it, giving MM月dd日至MM月dd日. Shorter values clear
					// the date text.
					if (beginDate.length()>9&&endDate.length()>9) {
						gift_data.setText(beginDate.substring(5, 7) + "月" + beginDate.substring(8) + "日"+"至"+endDate.substring(5, 7) + "月" + endDate.substring(8)+"日");	
					} else {
						gift_data.setText("");
					}
					gift_school_name.setText(name);
					gift_info.setText(introduction);
					gift_share_rule_info.setText(gift_share_rule);
					if (booleanhasExpired.equalsIgnoreCase("true")) {
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//底部小圆点图片的改变
		private void setImageBackground(int selectItems) {
			// Loops over appPosts.size(), so imageViews2 needs at least that many entries;
			// loadViewPager makes one per post.
			for (int i = 0; i < appPosts.size(); i++) {
				if (i == selectItems) {
					imageViews2[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews2[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	/**加载viewpager广告资源
	 * @param appPostsTest 推广的轮询内容
	 */
	protected void loadViewPager(List<appPost> appPostsTest) {
		// The dot array is made again on each call, sized to the list passed in.
		imageViews2 = new ImageView[appPostsTest.size()];
		// One LayoutParams object, 12 by 12 pixels with fixed margins, is shared by every dot.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
		layoutParams.rightMargin = 8;
		layoutParams.leftMargin = 8;
		layoutParams.topMargin = 24;
		layoutParams.bottomMargin = 15;
		for (int i = 0; i < appPostsTest.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			imageViews2[i] = imageView;
			// Only the first dot's pass fills the text views, so they show the activity before any
			// page change.
			if (i==0) {
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
				if (activityJsonObject != null) {
					JSONObject object = activityJsonObject;
					String beginDate = "";
					String endDate = "";
					String name = "";
					String introduction = "";
					String booleanhasExpired = "";
					String gift_share_rule = "";
					JSONArray couponRulesjsonArray = null;
					try {
						if (object!=null) {
							beginDate  = activityJsonObject.has("beginDate")?activityJsonObject.getString("beginDate"):"";
							endDate  = activityJsonObject.has("endDate")?activityJsonObject.getString("endDate"):"";
							name = activityJsonObject.has("name")?activityJsonObject.getString("name"):"";
							introduction = activityJsonObject.has("introduction")?activityJsonObject.getString("introduction"):"";
							booleanhasExpired = activityJsonObject.has("hasExpired")?activityJsonObject.getString("hasExpired"):"";
							couponRulesjsonArray = activityJsonObject.has("couponRules")?activityJsonObject.getJSONArray("couponRules"):new JSONArray();
							imgurl = activityJsonObject.has("couponConver")?activityJsonObject.getString("couponConver"):"";
							gift_infoString = activityJsonObject.has("introduction")?activityJsonObject.getString("introduction"):"";
							schoolNameString = activityJsonObject.has("name")?activityJsonObject.getString("name"):"";
							couponId = activityJsonObject.has("id")?activityJsonObject.getString("id"):"";
							for (int j = 0; j < couponRulesjsonArray.length(); j++) {
								gift_share_rule +=  "•  "+couponRulesjsonArray.getString(j)+"\n\n";
							}
							if (beginDate.length()>9&&endDate.length()>9) {
								gift_data.setText(beginDate.substring(5, 7) + "月" + beginDate.substring(8) + "日"+"至"+endDate.substring(5, 7) + "月" + endDate.substring(8)+"日");	
							} else {
								gift_data.setText("");
							}
							gift_school_name.setText(name);
							gift_info.setText(introduction);
							gift_share_rule_info.setText(gift_share_rule);
							if (booleanhasExpired.equalsIgnoreCase("true")) {
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}else {
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			// Dots are added in list order, so a child's place in captureGroup matches its
			// imageViews2 index.
			captureGroup.addView(imageView);
		}
		// initData adds exactly one post, so on this screen's normal path the dot row is hidden.
		if (appPostsTest.size()==1) {//只有一项就没有小圆点了
			captureGroup.setVisibility(View.GONE);
		}
		appPosterAdapter2.notifyDataSetChanged();//通知更新数据
	}

	/**详细数据初始化
	 * @param string 传递给内部类的数据
	 */
	private void initData(final String string) {
		Log.i(TAG, "intent==>"+string);
		// Made on the main thread from onCreate, so handleMessage runs where views may be changed.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);	
				Bundle bundle = msg.getData();	
				String resultString = bundle.getString("result");
				try {
					// The passed text is parsed only here; a malformed string ends in the catch,
					// leaving appPosts empty and the texts unfilled.
					activityJsonObject = new JSONObject(resultString);
					//更新appPosters
					appPost apppost = new appPost();
					// The post's id slot receives the hasExpired text; each missing field becomes
					// a single space.
					apppost.setId(activityJsonObject.has("hasExpired")?activityJsonObject.getString("hasExpired"):" ");
					apppost.setPosterName(activityJsonObject.has("name")?activityJsonObject.getString("name"):" ");
					apppost.setPosterImg(activityJsonObject.has("couponConver")?activityJsonObject.getString("couponConver"):" ");
					// Added before loadViewPager so the dot array is sized with this post counted.
					appPosts.add(apppost);
					//加载viewpager
					loadViewPager(appPosts);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				//把传入的数据发给主线程处理
				Bundle bundle = new Bundle();
				Message msg = new Message();
				// The worker thread only passes the string on; handleMessage reads it back under
				// the same key, result.
				bundle.putString("result", string);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		// The message is handled once the main thread is free, which is after onCreate has
		// returned.
		new Thread(runnable).start();
	}
	/**back事件
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
}
