/*
 * Shows parenting articles as one swipeable tab per category fetched from the server. onCreate
 * applies the teacher header colour and calls getPareintingType, which GETs the category list for
 * the stored school id on a worker thread and posts the raw response to a Handler. The handler
 * parses the rows and fills count and fragmentLabels. Only then does it run initViews and
 * initDisplay, so the pager adapter is built on loaded data. A failure shows the no-data layout
 * instead.
 */
package com.ixnebex.iyoumi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.CategoryTabStrip;
import com.ixnebex.iyoumi.fragment.ParentingFragment;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentingActivity extends FragmentActivity {
	/**
	 * Category rows from the last successful response, kept in a static field so they outlive this
	 * instance.
	 */
	public static JSONArray parentingArray;
	/**
	 * Tab titles in row order. getPageTitle indexes into this list, so its length must match
	 * count.
	 */
	static List<String> fragmentLabels = null;
	static List<JSONObject> item;
	static final int NUM_ITEMS = 10;
	private RelativeLayout headerLayout;
	public static JSONArray newJsonArray = null;
	private JSONObject jsonObject;
	private JSONObject rowObject;
	private FragmentManager mFragmentManager;
	/**
	 * Number of category pages, set from the length of the rows array before the adapter is
	 * created.
	 */
	private int count;
	private ViewPager mViewPager;
	private Handler getParentingTypeHandler;
	private Runnable getParentingTypeRunnable;
	private CategoryTabStrip tabs;
	private MyPagerAdapter mPagerAdapter;
	private String resultString = ""; 
	private String urlString = "";
	private int page;
	private int totalPages;
	private String memberType = "";
	private String categoryName = "";
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	RelativeLayout noDataLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parenting);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		noDataLayout = (RelativeLayout) this.findViewById(R.id.no_data_hint);
		headerLayout = (RelativeLayout) this.findViewById(R.id.parenting_navigation);
		memberType = saveDataToSharePrefernce.getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		getPareintingType();
	}
	
	private void initViews() {
		mFragmentManager = getSupportFragmentManager();
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
		
	}

	/**
	 * Needs initViews to have run first, since it uses mFragmentManager, mViewPager and tabs. The
	 * tab strip is bound only after the pager has its adapter.
	 */
	private void initDisplay() {
		mPagerAdapter = new MyPagerAdapter(mFragmentManager);
		mViewPager.setAdapter(mPagerAdapter);
		tabs.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mViewPager.invalidate();
		mPagerAdapter.notifyDataSetChanged();
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			Log.i("育儿activity中postion", "" + position);
			// Each page gets a new ParentingFragment built from its position, which equals the
			// category's index in parentingArray.
			return ParentingFragment.newInstance(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return fragmentLabels.get(position);
		}
	}
	
	/**
	 * The handler must be assigned before the thread starts, because the runnable sends to it.
	 * Created here without a looper, it delivers on the calling thread's looper, which is the UI
	 * thread when called from onCreate.
	 */
	public void getPareintingType() {
		getParentingTypeRunnable = new Runnable() {
			@Override
			public void run() {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("dictSchoolId", saveDataToSharePrefernce.getDictSchoolId());
					// The school id is appended to the category path, so id 5 gives
					// ".../category/5".
					urlString = "http://www.app-server.example/rest/parenting/v1/category/" + saveDataToSharePrefernce.getDictSchoolId();
					resultString = new HttpUitls().getHttp(urlString, null);
					Bundle data = new Bundle();
					Message msg = new Message();
					data.putString("result", resultString);
					msg.setData(data);
					getParentingTypeHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		getParentingTypeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resultString = msg.getData().getString("result");
				if (resultString != null) {
					try {
						jsonObject = new JSONObject(resultString);
						// resultCode is compared as text, so a numeric 0 and the string "0" both
						// count as success; any other code shows the no-data layout.
						if (jsonObject.get("resultCode").toString().equalsIgnoreCase("0")) {
							parentingArray = jsonObject.getJSONArray("rows");
							count = parentingArray.length();
							fragmentLabels = new ArrayList<String>();
							for (int i = 0; i < parentingArray.length(); i++) {
								rowObject = parentingArray.getJSONObject(i);
								String titleString = rowObject.getString("categoryName");
								fragmentLabels.add(titleString);
							}
							initViews();
							initDisplay();
						} else {
							noDataLayout.setVisibility(View.VISIBLE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// A null result from getHttp is logged and shown as no data instead of being
					// parsed.
					Log.e("育儿请求种类", "请求结果是null");
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		new Thread(getParentingTypeRunnable).start();
	}
	
	
	public void back(View v) {
		finish();
	}
}
