/*
 * Shows a two-tab screen of school entries (name, address, distance), with a sliding cursor under
 * the tab titles and panels that depend on login state. onActivityCreated finds the views, fills
 * both lists from fixed entries through CourseFragmentAdapter and selects tab 0. Tab clicks slide
 * the cursor by one tab width and swap which list is visible. The pull-to-refresh and load-more
 * handlers fetch no data: they check the network, adjust the shared page counter against totalPage
 * and finish the refresh. The poster and category loaders post JSON with HttpUitls off the UI
 * thread and hand results back through a Handler or AsyncTask callbacks.
 */
package com.ixnebex.iyoumi.fragment;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.MainActivity;
import com.ixnebex.iyoumi.adapter.AppManagerExploreListAdapter;
import com.ixnebex.iyoumi.adapter.AppPosterAdapter;
import com.ixnebex.iyoumi.adapter.ChildViewPager;
import com.ixnebex.iyoumi.adapter.CourseFragmentAdapter;
import com.ixnebex.iyoumi.domain.TrainSchool;
import com.ixnebex.iyoumi.domain.appPost;
import com.ixnebex.iyoumi.model.AppInfo;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面 explore
 * 
 */
public class CourseFragment extends Fragment {
	private static final String TAG = CourseFragment.class.getSimpleName();
	private RelativeLayout headerLayout;
	private LinearLayout linearLayout1, notlogin_ll, haslogin_ll;
	/**
	 * Page counter shared by the category tasks and the load-more handler; it starts at 1, and a
	 * refresh or GetAppCategoryTask sets it back to 1.
	 */
	private int page = 1;
	/**
	 * resultCode starts at 1, so MoreAppCategoryTask reports failure until getAppCategory has
	 * parsed a response with resultCode 0; currIndex is the tab the cursor currently sits under.
	 */
	private int resultCode = 1, currIndex = 0;
	/**
	 * Set from the response's page.totalPages and 0 until then, so without a parsed category
	 * response the first load-more (page 2) already exceeds it.
	 */
	private int totalPage;
	private ImageView imageView;// 动画图片
	private TextView textView1, textView2, no_data;
	private JSONArray rowsArray;
	private ViewGroup captureGroup, textviewGroup;
	private AppPosterAdapter appPosterAdapter2;
	/**
	 * Static, so every instance of this fragment shares it; the category tasks notify it after a
	 * fetch.
	 */
	public static AppManagerExploreListAdapter exploreAdapter;
	private CourseFragmentAdapter courseFragmentAdapter,courseFragmentAdapter2;
	public PullableListView exploreList, updateList;
	private ChildViewPager childViewPager;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private PullToRefreshLayout pullToRefreshLayout,pullToRefreshLayout_update;
	private LinearLayout refresh_explore_ll;
	/**
	 * loadAppPoster's handler appends to this list and never clears it, so posters accumulate
	 * across calls.
	 */
	private List<appPost> appPosts = new ArrayList<appPost>();
	/**
	 * Filled by initData1 and initData2, which append the fixed entries without clearing first.
	 */
	private List<TrainSchool> trainSchoolsList = new ArrayList<TrainSchool>(); 
	private List<TrainSchool> trainSchoolsList2 = new ArrayList<TrainSchool>(); 

	private Handler appPosterHandler;
	private Handler appCategoryHandler;
	/**
	 * Width of one tab title in pixels, read on the first click. The cursor offset is textViewW
	 * times the tab index.
	 */
	private int textViewW = 0;
	private ImageView[] imageViews2;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_course, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs unless the saved state carries isConflict=true, as written by
		// onSaveInstanceState; the account_removed flag has no effect here.
		if (!(savedInstanceState != null && savedInstanceState.getBoolean(
				"isConflict", false))) {
			initView();
			InitImageView();
			// textViewW is still 0 here, so the cursor animates from 0 to 0 and only the tab
			// colors and list visibility change.
			setanimation(0);

		}

	}

	public void initView() {

		headerLayout = (RelativeLayout) getView().findViewById(
				R.id.appmanager_navigation);

		// Created here and read again in onResume for the login check.
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(getActivity());
		linearLayout1 = (LinearLayout) getView().findViewById(
				R.id.linearLayout1);
		refresh_explore_ll = (LinearLayout) getView().findViewById(
				R.id.refresh_explore_ll);
		no_data = (TextView) getView().findViewById(R.id.no_data);
		notlogin_ll = (LinearLayout) getView().findViewById(R.id.notlogin_ll);
		haslogin_ll = (LinearLayout) getView().findViewById(R.id.haslogin_ll);
		imageView = (ImageView) getView().findViewById(R.id.cursor);
		textView1 = (TextView) getView().findViewById(R.id.text1);
		textView2 = (TextView) getView().findViewById(R.id.text2);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));

		// getMemberType must return a non-null value, because equalsIgnoreCase is called on its
		// result.
		if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase(
				"teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// Only a warning; the lists below are filled from fixed data either way.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_anomalies, Toast.LENGTH_LONG)
					.show();
		}
		pullToRefreshLayout_update = (PullToRefreshLayout) getView().findViewById(R.id.refresh_update_list);
		pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_explore_list);
		// Each layout gets its own listener instance, but both listeners change the same page
		// field and compare against the same totalPage.
		pullToRefreshLayout.setOnRefreshListener(new refresh());
		pullToRefreshLayout_update.setOnRefreshListener(new refresh());
		exploreList = (PullableListView) getView().findViewById(
				R.id.explore_list);
		updateList = (PullableListView) getView().findViewById(
				R.id.update_list);

	
		// These calls must come after exploreList and updateList are found, because both methods
		// set adapters on them.
		initData1();
		initData2();
	}

	

	private void InitImageView() {
		Matrix matrix = new Matrix();
		// A translation of 0,0 leaves the identity matrix, so the cursor sits at its layout
		// origin; setanimation does all the movement.
		matrix.postTranslate(0, 0);// 设置活动范围
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 设置顶部标题栏字体选中状态颜色
	 * 
	 * @param itemId
	 */
	private void setTextTitleSelectedColor(int itemId) {

		// Any itemId other than 0 counts as the second tab. Tab 0 shows refresh_explore_ll and
		// hides the update list, and the second tab does the reverse; no_data is hidden either
		// way.
		if (itemId == 0) {
			textView1.setTextColor(0XFF000000);
			textView2.setTextColor(0xFF969696);
			refresh_explore_ll.setVisibility(View.VISIBLE);
			pullToRefreshLayout_update.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);

		} else {
			textView1.setTextColor(0xFF969696);
			textView2.setTextColor(0XFF000000);
			no_data.setVisibility(View.GONE);
			pullToRefreshLayout_update.setVisibility(View.VISIBLE);
			refresh_explore_ll.setVisibility(View.GONE);
		}

	}

	/**
	 * 子标题动画
	 * 
	 * @param num
	 */
	private void setanimation(int num) {
		// The start offset uses the old currIndex, so it is computed before currIndex changes.
		// Example: textViewW 360, moving from tab 0 to tab 1, slides the cursor from 0 to 360 px
		// in 300 ms.
		Animation animation = new TranslateAnimation(textViewW * currIndex,
				textViewW * num, 0, 0);
		// 记录选中的index
		currIndex = num;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		imageView.startAnimation(animation);
		setTextTitleSelectedColor(num);
	}


	
	private void setImageViewWidth(int imageWidth) {
		// The layout params are replaced only when the width differs, which avoids a needless
		// layout request. The cast requires the cursor's parent to be a LinearLayout.
		if (imageWidth != imageView.getWidth()) {
			LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			laParams.width = imageWidth;
			imageView.setLayoutParams(laParams);
		}
	}

	/**
	 * 发现列表数据
	 */
	private void initData1() {
		// Fixed entries with name, address, distance and a status text; nothing here is fetched
		// from the network.
		TrainSchool trainSchool = new TrainSchool();
		trainSchool.setName("春天花花幼稚园");
		trainSchool.setAdress("福州市霞浦县崇尚路8号");
		trainSchool.setDistance("2.0km");
		trainSchool.setStatus("当前学校");
		trainSchoolsList.add(trainSchool);
		TrainSchool trainSchool1 = new TrainSchool();
		trainSchool1.setName("思琴画意艺琴行");
		trainSchool1.setAdress("南京市建邺区南湖东路31号");
		trainSchool1.setDistance("2.0km");
		trainSchool1.setStatus("预约");
		trainSchoolsList.add(trainSchool1);
		courseFragmentAdapter = new CourseFragmentAdapter(getActivity(), trainSchoolsList);
		exploreList.setAdapter(courseFragmentAdapter);
	}
	
	
	/**
	 * 更新列表数据
	 */
	private void initData2() {
		// Seven fixed entries; unlike initData1, none of them sets a status.
		TrainSchool trainSchool = new TrainSchool();
		trainSchool.setName("极光艺术学校（美术）");
		trainSchool.setAdress("莫愁湖东路9号万科金色家园9栋");
		trainSchool.setDistance("2.0km");
		trainSchoolsList2.add(trainSchool);
		TrainSchool trainSchool1 = new TrainSchool();
		trainSchool1.setName("思琴画意艺琴行");
		trainSchool1.setAdress("南京市建邺区南湖东路31号");
		trainSchool1.setDistance("2.0km");
		trainSchoolsList2.add(trainSchool1);
		TrainSchool trainSchool2 = new TrainSchool();
		trainSchool2.setName("金麦克钢琴艺术培训中心");
		trainSchool2.setAdress("南京市建邺区南湖东路31号");
		trainSchool2.setDistance("2.0km");
		trainSchoolsList2.add(trainSchool2);
		TrainSchool trainSchool3 = new TrainSchool();
		trainSchool3.setName("昌南钢琴培训学校武夷绿洲店");
		trainSchool3.setAdress("南京市雨花台区南湖东路31号");
		trainSchool3.setDistance("1.0km");
		trainSchoolsList2.add(trainSchool3);
		TrainSchool trainSchool4 = new TrainSchool();
		trainSchool4.setName("圣学教育");
		trainSchool4.setAdress("南京市雨花台区");
		trainSchool4.setDistance("2.0km");
		trainSchoolsList2.add(trainSchool4);
		TrainSchool trainSchool5 = new TrainSchool();
		trainSchool5.setName("春田花花幼稚园 (当前学校)");
		trainSchool5.setAdress("福州市霞浦县崇尚路8号");
		trainSchool5.setDistance("2.0km");
		trainSchoolsList2.add(trainSchool5);
		TrainSchool trainSchool6 = new TrainSchool();
		trainSchool6.setName("福州约克外语培训学校");
		trainSchool6.setAdress("福州市霞浦县东街口10号");
		trainSchool6.setDistance("100.0km");
		trainSchoolsList2.add(trainSchool6);
		courseFragmentAdapter2 = new CourseFragmentAdapter(getActivity(), trainSchoolsList2);
		updateList.setAdapter(courseFragmentAdapter2);
	}
	


	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			// The width is read on click because a view reports 0 until its first layout pass.
			// Only textView1 is measured, so both tab titles are taken to be equally wide.
			if (textViewW == 0) {
				textViewW = textView1.getWidth();
			}
			setanimation(index);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return super.onContextItemSelected(item);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the panels match the login state each time the fragment
		// comes back to the foreground.
		if (saveDataToSharePrefernce.hasLogin()) {
			notlogin_ll.setVisibility(View.GONE);
			haslogin_ll.setVisibility(View.VISIBLE);
		} else {
			notlogin_ll.setVisibility(View.VISIBLE);
			haslogin_ll.setVisibility(View.GONE);
		}
		Log.i(TAG, "这是CourseFragment的onResume方法");

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The host must be a MainActivity. A conflict takes priority: when isConflict is set,
		// account_removed is not written even if the account was removed.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	/**
	 * 获取首页海报
	 */
	protected void loadAppPoster() {
		// Runs on a worker thread. It posts
		// {page:{pageNumber:1,pageSize:12},operatingSystem:"android"} synchronously and forwards
		// the raw response text to appPosterHandler under the key result.
		Runnable appPosterRunnable = new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				JSONObject posterObject = new JSONObject();
				JSONObject pageObject = new JSONObject();
				try {
					pageObject.put("pageNumber", 1);// 选择第一页
					pageObject.put("pageSize", 12);// 每页下载12条数据
					posterObject.put("page", pageObject);
					posterObject.put("operatingSystem", "android");
					HttpUitls appPosterHttpUitls = new HttpUitls("http://api.schoolapp.example/rest/appPoster/v1/appPoster/list",
							"POST", posterObject);
					String resultString = appPosterHttpUitls.postToHttp();
					Log.i(TAG, "loadAppPoster==>" + resultString);
					Bundle data = new Bundle();
					Message msg = new Message();
					data.putString("result", resultString);
					msg.setData(data);
					// appPosterHandler is assigned below, before the thread is started, so it is
					// already set when this line runs.
					appPosterHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Bound to the thread that calls loadAppPoster, and handleMessage runs on that thread. The
		// caller needs a Looper, such as the UI thread, for handleMessage to update the indicator
		// views.
		appPosterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				String resultString = data.getString("result");
				JSONObject resultObject;
				try {
					resultObject = new JSONObject(resultString);
					int resultCode = resultObject.getInt("resultCode");
					// Any resultCode other than 0 leaves appPosts and the indicators unchanged. A
					// missing id, posterName or posterImg becomes a single space rather than null.
					if (resultCode == 0) {
						JSONArray rowsArray = resultObject.getJSONArray("rows");
						for (int i = 0; i < rowsArray.length(); i++) {
							appPost apppost = new appPost();
							apppost.setId(rowsArray.getJSONObject(i)
									.has("id") ? rowsArray.getJSONObject(i)
									.getString("id") : " ");
							apppost.setPosterName(rowsArray
									.getJSONObject(i).has("posterName") ? rowsArray
									.getJSONObject(i)
									.getString("posterName") : " ");
							apppost.setPosterImg(rowsArray
									.getJSONObject(i).has("posterImg") ? rowsArray
									.getJSONObject(i)
									.getString("posterImg") : " ");
							appPosts.add(apppost);
						}
						loadViewPager(appPosts);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(appPosterRunnable).start();

	}

	/**
	 * viewPager加载
	 * 
	 * @param appPosts
	 */
	protected void loadViewPager(List<appPost> appPosts) {
		// One 12x12 px dot per poster. All dots share one layout params object with 8 px side
		// margins and a 3 px bottom margin, and the first dot starts focused.
		imageViews2 = new ImageView[appPosts.size()];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				12, 12);
		layoutParams.rightMargin = 8;
		layoutParams.leftMargin = 8;
		layoutParams.bottomMargin = 3;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		for (int index = 0; index < appPosts.size(); index++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(layoutParams);
			imageViews2[index] = imageView;
			if (index == 0) {
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			captureGroup.addView(imageView);
		}
		// 只有一个广告的话，就不需要广告栏了
		if (appPosts.size() == 1) {
			// With zero posters no dots are added, and the group's visibility is left as it is.
			captureGroup.setVisibility(View.GONE);
		}
		appPosterAdapter2.notifyDataSetChanged();

	}

	/**
	 * 获取应用分类
	 * 
	 * @param pa
	 */
	private void getAppCategory(int pa) {

		// Does blocking network I/O, so it must run off the UI thread, as it does inside both
		// AsyncTasks. It asks for page pa with 4 rows.
		JSONObject categoryObject = new JSONObject();
		JSONObject pageObject = new JSONObject();
		try {
			pageObject.put("pageNumber", pa);
			pageObject.put("pageSize", 4);
			categoryObject.put("page", pageObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUitls detailHttpUitls = new HttpUitls("http://api.schoolapp.example/rest/appCategory/v1/appCategory/list",
				"POST", categoryObject);
		String resultString = detailHttpUitls.postToHttp();
		Log.i(TAG, "getAppCategory==>" + resultString);
		JSONObject resultObject;
		try {
			resultObject = new JSONObject(resultString);
			// Writes the shared resultCode, rowsArray and totalPage fields from the worker thread,
			// and onPostExecute reads resultCode later. If parsing fails before this line, the
			// previous resultCode stays.
			resultCode = resultObject.getInt("resultCode");
			if (resultCode == 0) {
				rowsArray = resultObject.getJSONArray("rows");
				totalPage = resultObject.getJSONObject("page").getInt("totalPages");
				// Each row must have appCategoryLogoUrl, name and id. A missing key throws
				// JSONException, which ends the loop and is only logged.
				for (int i = 0; i < rowsArray.length(); i++) {
					AppInfo appInfo = new AppInfo();
					appInfo.setAppCategoryLogoUrl(rowsArray.getJSONObject(i)
							.getString("appCategoryLogoUrl"));
					appInfo.setName(rowsArray.getJSONObject(i).getString("name"));
					appInfo.setId(rowsArray.getJSONObject(i).getString("id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	class GetAppCategoryTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Starts again from page 1 and overwrites the shared counter.
			page = 1;
			getAppCategory(page);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread and notifies whatever resultCode was, unlike
			// MoreAppCategoryTask.
			exploreAdapter.notifyDataSetChanged();
		}

	}

	class MoreAppCategoryTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {

			// Fetches the page most recently set by the load-more handler.
			getAppCategory(page);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh finishes with 0 when the parsed resultCode was 0 and with 1 otherwise; a
			// resultCode still at its initial 1 counts as failure.
			if (resultCode == 0) {
				exploreAdapter.notifyDataSetChanged();
				pullToRefreshLayout.refreshFinish(0);
			} else {
				pullToRefreshLayout.refreshFinish(1);
			}
		}
	}

	/**
	 * 下拉刷新或者上拉加载
	 * 
	 */
	private class refresh implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// When offline, shows a 1-second toast and finishes at once with code 1.
			if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
				CustomToast.showToast(getActivity(),
						R.string.network_unavailable, 1000);
				pullToRefreshLayout.refreshFinish(1);
			} else {
				// When online, nothing is fetched. After 2000 ms on this thread the page counter
				// resets to 1 and the refresh finishes with code 0.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						page = 1;
						pullToRefreshLayout
								.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
				CustomToast.showToast(getActivity(),
						R.string.network_unavailable, 1000);
				pullToRefreshLayout.refreshFinish(1);
			} else {
				// Finishes with code 0 before totalPage is checked; when no page is left it
				// finishes again with code 5.
				pullToRefreshLayout.refreshFinish(0);
				page++;
				// Example: with totalPage 3 and page 3 before the pull, page becomes 4, which is
				// greater than 3, so the no-more-data toast shows. page stays at 4, and the next
				// pull goes to 5.
				if (page > totalPage) {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
							.show();
					pullToRefreshLayout
							.refreshFinish(5);
				} else {
					// More pages exist, but this delayed message does nothing, so no data is
					// loaded on this path.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

						}
					}.sendEmptyMessageDelayed(0, 2000);

				}

			}
		}
	}

}
