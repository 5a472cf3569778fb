/*
 * Shows a two-tab screen whose first tab lists app categories under a swipeable poster banner, and
 * opens a recommendation screen for the tapped category. Setup in onActivityCreated binds the
 * views and starts two background loads: the first page of categories through an AsyncTask, and
 * the poster list on a plain thread that hands its response to a main-thread Handler. Categories
 * arrive four per request; pulling down reloads page 1 and replaces the list, and pulling up
 * appends the next page until totalPage is passed. The list appInfos is shared by the loaders and
 * the adapter. The page, totalPage and resultCode fields are written in background work and read
 * afterwards on the main thread.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AppManagerExploreListAdapter;
import com.ixnebex.iyoumi.adapter.AppPosterAdapter;
import com.ixnebex.iyoumi.adapter.ChildViewPager;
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

@SuppressLint({"InflateParams","HandlerLeak"})
public class AppManagerFragment extends Fragment{
	private static final String TAG = AppManagerFragment.class.getSimpleName();
	private RelativeLayout headerLayout;
	private ChildViewPager childViewPager;
	private LinearLayout linearLayout1,refresh_explore_ll;
	private ImageView imageView;
	private TextView textView1,textView2,no_data;
	// Tab currently shown (0 or 1); setanimation reads it as the start of the cursor slide before
	// replacing it.
	private int currIndex = 0;// 当前页卡编号
	// Stays 0 until the first tab click, because a view's width is only known after layout; until
	// then every cursor slide is from 0 to 0.
	private int textViewW = 0;//text的width
	private List<AppInfo> appInfos;
	private ViewGroup captureGroup,textviewGroup;
	// Static, so it outlives any single fragment instance; the task callbacks reach it through
	// this field.
	public 	static AppManagerExploreListAdapter exploreAdapter;
	// Page count reported by the last successful category response; onLoadMore stops once page
	// would exceed it.
	private int totalPage;
	// Outcome of the last category request: 0 on success, otherwise the server's code, or 1 when
	// the response is null or fails to parse.
	private int resultCode = 1;
	private PullToRefreshLayout pullToRefreshLayout,pullToRefreshLayout_update;
	public PullableListView exploreList,updateList;
	
	private AppPosterAdapter appPosterAdapter2;
	private List<appPost> appPosts = new ArrayList<appPost>();	
	private ImageView[] imageViews2;
	private Handler appPosterHandler,appCategoryHandler;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	// One-based number of the category page most recently requested; shared by the refresh
	// listener, both tasks and finishPull.
	private int page = 1;
	private JSONArray rowsArray;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_appmanager, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When onSaveInstanceState stored the conflict flag, the view is left uninitialised.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict",false)) {
            return;
        }
		initView();
		InitImageView();
		setanimation(0);
		// The adapter receives the same appInfos list that getAppCategory fills. The category task
		// started in initView delivers onPostExecute on this thread, so it cannot run before this
		// assignment finishes.
		exploreAdapter = new AppManagerExploreListAdapter(getActivity(), appInfos);
		exploreList.setAdapter(exploreAdapter);
		loadAppPoster();
	}
	public void initView() {
		headerLayout = (RelativeLayout) getView().findViewById(R.id.appmanager_navigation);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(getActivity());
		linearLayout1 = (LinearLayout) getView().findViewById(R.id.linearLayout1);
		refresh_explore_ll = (LinearLayout) getView().findViewById(R.id.refresh_explore_ll);
		no_data = (TextView) getView().findViewById(R.id.no_data);
		imageView = (ImageView) getView().findViewById(R.id.cursor);
		textView1 = (TextView) getView().findViewById(R.id.text1);
		textView2 = (TextView) getView().findViewById(R.id.text2);
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		// Teacher accounts get a differently coloured header bar; any other member type keeps the
		// layout default.
		if(saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// Only warns; the category request below is still started.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_anomalies,
					Toast.LENGTH_LONG).show();
		}
		// Must exist before GetAppCategoryTask starts, because getAppCategory clears and appends
		// to this list.
		appInfos = new ArrayList<AppInfo>();
		pullToRefreshLayout_update = (PullToRefreshLayout) getView().findViewById(R.id.refresh_update_list);
		pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_explore_list);
		pullToRefreshLayout.setOnRefreshListener(new refresh());
		exploreList = (PullableListView) getView().findViewById(R.id.explore_list);
		exploreList.addHeaderView(getheadView());
		updateList = (PullableListView) getView().findViewById(R.id.update_list);

		exploreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position - 1 skips the poster header view
				String idString =appInfos.get(position-1).getId();
				int appCategoryId =Integer.parseInt(idString);
				intent.putExtra("appCategoryId", appCategoryId);
				intent.setClass(getActivity(), RecommendationActivity.class);
				startActivity(intent);
			}
		});
		GetAppCategoryTask getappCategoryTask = new GetAppCategoryTask();
		getappCategoryTask.execute();
	}
	private class refresh implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
				CustomToast.showToast(getActivity(), R.string.network_unavailable, 1000);
				pullToRefreshLayout.refreshFinish(1);
			} else {

				// The Handler is created on the main thread, so after the 2000 ms delay the page
				// reset and task start run there. MoreAppCategoryTask then calls refreshFinish
				// through finishPull, because page is 1.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						page = 1;
						MoreAppCategoryTask moreappCategoryTask = new MoreAppCategoryTask();
						moreappCategoryTask.execute();
					}
				}.sendEmptyMessageDelayed(0, 2000);

			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
				CustomToast.showToast(getActivity(), R.string.network_unavailable, 1000);
				pullToRefreshLayout.loadmoreFinish(1);
			} else {
				// Advanced before the check, e.g. with totalPage 3 and page 3, page becomes 4 and
				// the "no more data" branch ends the load without a request.
				page = page + 1;
				if(page > totalPage){
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					pullToRefreshLayout.loadmoreFinish(5);
				}else {
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

							MoreAppCategoryTask moreappCategoryTask = new MoreAppCategoryTask();
							moreappCategoryTask.execute();
						}
					}.sendEmptyMessageDelayed(0, 2000);
				}
			}
		}
	}
	private void InitImageView() {
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The width is read lazily on the first click, when layout has completed; textView1's
			// width is used as the width of every tab.
			if (textViewW == 0) {
				textViewW = textView1.getWidth();
			}
			setanimation(index);
		}

	}
	/**
	 * 标题文字的选中颜色及列表显示切换
	 * @param num 页卡标号
	 */
	private void setTextTitleSelectedColor(int num) {
		if (num == 0) {
			textView1.setTextColor(0xff0092ee);
			textView2.setTextColor(0xff969696);
			refresh_explore_ll.setVisibility(View.VISIBLE);
			pullToRefreshLayout_update.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);
		} else {
			textView1.setTextColor(0xff969696);
			textView2.setTextColor(0xff0092ee);
			// The second tab shows only the no_data text; the update list stays hidden on both
			// tabs.
			no_data.setVisibility(View.VISIBLE);
			pullToRefreshLayout_update.setVisibility(View.GONE);
			refresh_explore_ll.setVisibility(View.GONE);

		}
	}
	/**
	 * 设置动画
	 * @param num 页卡标号
	 */
	private void setanimation(int num) {
		// Slides the cursor from the old tab's offset to the new one. With textViewW 360, going
		// from tab 0 to tab 1 translates from 0 to 360 px in 300 ms.
		Animation animation = new TranslateAnimation(textViewW * currIndex,
				textViewW * num, 0, 0);
		// Updated before the next call so that the next slide starts where this one ends.
		currIndex = num;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		imageView.startAnimation(animation);
		setTextTitleSelectedColor(num);
	}
	private void setImageViewWidth(int width) {
		if (width != imageView.getWidth()) {
			LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			laParams.width = width;
			imageView.setLayoutParams(laParams);
		}
	}
	// Initial load: forces page 1, so the list is cleared and refilled, then redraws the adapter.
	// It does not finish any pull gesture.
	class GetAppCategoryTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			page = 1;
			getAppCategory(page);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			exploreAdapter.updateView(appInfos, null);

		}
	}
	// Used for both pull gestures: it fetches whatever page the listener set, then closes the
	// matching gesture.
	class MoreAppCategoryTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			getAppCategory(page);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// resultCode is the field written by getAppCategory in doInBackground. If the response
			// fails to parse, it is set to 1.
			if (resultCode == 0) {
				exploreAdapter.updateView(appInfos, null);
				finishPull(0);
			} else {
				// finishPull runs before page is rolled back, so a failed page-2 load closes the
				// load-more gesture rather than the refresh. The rollback then makes the next
				// pull-up request the same page again.
				finishPull(1);
				if (page > 1) {
					page = page - 1;
				}
			}
		}
	}
	// 第一页是下拉刷新，其后是上拉加载更多
	private void finishPull(int result) {
		// Page 1 means a pull-down refresh is in progress; any later page means a pull-up
		// load-more.
		if (page == 1) {
			pullToRefreshLayout.refreshFinish(result);
		} else {
			pullToRefreshLayout.loadmoreFinish(result);
		}
	}
	private View getheadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_parenting_heard, null);
		captureGroup = (ViewGroup) view.findViewById(R.id.parenting_viewGroup);
		textviewGroup = (ViewGroup) view.findViewById(R.id.parenting_textviewGroup);
		// Makes the caption strip's background fully transparent over the posters.
		textviewGroup.getBackground().setAlpha(0);
		childViewPager = (ChildViewPager) view.findViewById(R.id.parenting_viewPager);
		childViewPager.setClickable(true);
		childViewPager.setCurrentItem(0);
		childViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {

			}
		});

		childViewPager.setOnPageChangeListener(new viewPagerListener2());
		// The adapter holds appPosts itself, so loadViewPager only needs to call
		// notifyDataSetChanged after the list grows.
		appPosterAdapter2 = new AppPosterAdapter(getActivity(), appPosts);
		childViewPager.setAdapter(appPosterAdapter2);
		return view;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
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
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Requires the host activity to be MainActivity. The isConflict flag written here is what
		// onActivityCreated checks to skip setup.
		if (((MainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}


	protected void loadAppPoster() {
		Runnable appPosterRunnable = new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				try {
					JSONObject receiver = new JSONObject();
					// A local JSON object named page that shadows the page field; the banner
					// always asks for the first 12 posters.
					JSONObject page = new JSONObject();
					page.put("pageNumber", 1);
					page.put("pageSize", 12);
					receiver.put("page", page);
					receiver.put("operatingSystem", "android");
					HttpUitls http = new HttpUitls("http://www.appstore-host.example/rest/appPoster/v1/appPoster/list", "POST", receiver);
					String result = http.postToHttp();
					Log.i(TAG, "loadAppPoster==>" + result);
					Bundle data = new Bundle();
					Message msg  = new Message();
					data.putString("result", result);
					msg.setData(data);
					// Runs on the worker thread; appPosterHandler has already been assigned,
					// because the thread is only started after the Handler below is created.
					appPosterHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		// Created on the main thread, so JSON parsing and the carousel updates in loadViewPager
		// happen on the UI thread.
		appPosterHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// A null result is read back as "", which fails to parse; the JSONException is
				// caught and the banner is left empty.
				String result = bundle.getString("result", "");
				try {
					JSONObject object = new JSONObject(result);
					int resultCode = object.getInt("resultCode");
					if (resultCode == 0){
						JSONArray array = object.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++){
							appPost apppost=new appPost();
							// A missing id, posterName or posterImg becomes a single space instead
							// of throwing, so one incomplete row does not drop the others.
							apppost.setId(array.getJSONObject(i).has("id")?array.getJSONObject(i).getString("id"):" ");
							apppost.setPosterName(array.getJSONObject(i).has("posterName")? array.getJSONObject(i).getString("posterName")
									:" ");
							apppost.setPosterImg(array.getJSONObject(i).has("posterImg")?array.getJSONObject(i).getString("posterImg")
									:" ");
							appPosts.add(apppost);
						}
						loadViewPager(appPosts);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		new Thread(appPosterRunnable).start();
	}
	protected void loadViewPager(List<appPost> appPosts) {
		// ViewGroup指引图标
		imageViews2 = new ImageView[appPosts.size()];
		ImageView mImageView;
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				12,
				12
		);
		params.rightMargin = 8;
		params.leftMargin = 8;
		params.bottomMargin = 3;
		params.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < appPosts.size(); i++) {
			mImageView = new ImageView(getActivity());
			mImageView.setLayoutParams(params);
			imageViews2[i] = mImageView;
			if (i == 0) {
				// 默认选中第一张图片
				imageViews2[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews2[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			captureGroup.addView(imageViews2[i]);
		}
		// A single poster needs no page indicator, so the dot row is hidden.
		if (appPosts.size() == 1) {
			captureGroup.setVisibility(View.GONE);
		}
		appPosterAdapter2.notifyDataSetChanged();
	}
	private class viewPagerListener2 implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Maps the pager position onto a poster index, so positions beyond the poster count
			// wrap; with 3 posters, position 4 highlights dot 1.
			setImageBackground(arg0 % appPosts.size());
		}

		/**
		 * 设置指引图标的选中状态
		 *
		 * @param selectItems 选中的页面序号
		 */
		private void setImageBackground(int selectItems) {
			// Every dot is reset on each change, so exactly one shows as focused.
			for (int i = 0; i < appPosts.size(); i++) {
				if (i == selectItems) {
					imageViews2[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews2[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}
	// Runs on the AsyncTask's background thread and reports through the resultCode, totalPage and
	// appInfos fields instead of a return value.
	private void getAppCategory(int page1) {
		JSONObject jsonObject = new JSONObject();
		JSONObject pageObject = new JSONObject();
		try {
			pageObject.put("pageNumber", page1);
			pageObject.put("pageSize", 4);
			jsonObject.put("page", pageObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUitls httpUitls = new HttpUitls("http://www.appstore-host.example/rest/appCategory/v1/appCategory/list", "POST", jsonObject);
		String response = httpUitls.postToHttp();
		android.util.Log.i(TAG, "getAppCategory==>" + response);
		// A null response is treated as a failure, so the caller's else branch closes the pull
		// gesture with a failure result.
		if (response == null) {
			resultCode = 1;
			return;
		}
		try {
			JSONObject object = new JSONObject(response);
			resultCode = object.getInt("resultCode");
			if (resultCode == 0) {
				rowsArray = object.getJSONArray("rows");
				JSONObject pageobj = object.getJSONObject("page");
				totalPage = pageobj.getInt("totalPages");
				// Only the first page replaces existing entries; later pages are appended, so
				// after pages 1 and 2 the list holds up to 8 categories.
				if (page1 == 1) {
					appInfos.clear();
				}
				for (int i = 0; i < rowsArray.length(); i++) {
					AppInfo appInfo = new AppInfo();
					// getString throws when a key is missing, which lands in the catch below and
					// marks the whole request as failed.
					appInfo.setAppCategoryLogoUrl(rowsArray.getJSONObject(i).getString("appCategoryLogoUrl"));
					appInfo.setName(rowsArray.getJSONObject(i).getString("name"));
					appInfo.setId(rowsArray.getJSONObject(i).getString("id"));
					appInfos.add(appInfo);
				}
			}
		} catch (JSONException e) {
			resultCode = 1;
			e.printStackTrace();
		}
	}
}
