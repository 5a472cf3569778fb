/*
 * Shows one parenting category as a header carousel of top items, with indicator dots and a
 * caption, above a pull-to-refresh list of summary items. After the activity is created, SyncTask
 * fetches the top items by GET and the first summary page by POST in the background. onPostExecute
 * then merges both into the fragment's lists, and refresh() rebinds the adapters. If there are no
 * top items, the first summary item is moved into the header and hasTopParentting is cleared, and
 * later page-1 reloads honour this by dropping their first row. Pull-down and pull-up schedule
 * getSummary after a 2 second delay, and it rolls page back on failure.
 */
package com.ixnebex.iyoumi.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.ParentingActivity;
import com.ixnebex.iyoumi.activity.ParentingContentActivity;
import com.ixnebex.iyoumi.adapter.ChildViewPager;
import com.ixnebex.iyoumi.adapter.HomePagerPosterAdapter;
import com.ixnebex.iyoumi.adapter.ParentingAdapter;
import com.ixnebex.iyoumi.domain.Parenting;
import com.ixnebex.iyoumi.domain.TopParenting;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.video.util.AsyncTask;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentingFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
	private static final String TAG = ParentingFragment.class.getSimpleName();
	private static final String ARG_POSITION = "position";

	private int position;

	private SharedPreferences sPreferences;
	private PullableListView listView;
	public ParentingAdapter parentingListAdapter;
	private TextView noDataTxt;

	private String categoryId = "";
	/**
	 * Read once when the fragment is constructed; getTopData indexes it with position to find this
	 * tab's category object.
	 */
	private JSONArray parentingTitleArray = ParentingActivity.parentingArray;
	private Gson gson = new Gson();

	static int count = 0;
	private HomePagerPosterAdapter posterAdapter; // viewpager的adapter
	private PullToRefreshLayout pullToRefreshLayout;

	private ViewGroup captureGroup;
	private ViewGroup captureTextGroup;
	private TextView mCaptionTextView;// 头部对应的标题
	private ImageView[] mPageIndicatorDots;// 广点数组

	private ChildViewPager childViewPager;
	private String titleString;
	private String idString;

	private boolean loading = false;
	private boolean loaded = false;
	/**
	 * Becomes false once refresh() has borrowed the first summary item for the header, so page-1
	 * reloads in getSummary must drop that item again.
	 */
	private boolean hasTopParentting = true;
	/**
	 * One-based number of the last summary page requested; onLoadMore advances it and
	 * summaryFailed steps it back.
	 */
	private int page = 1;
	/**
	 * Set only by a successful getSummaryData. Until then it is 0, so a pull-up gives page 2 > 0
	 * and shows the no-more-data toast.
	 */
	private int totalPages;
	private boolean isHasData;

	private List<TopParenting> mTopParentings = new ArrayList<TopParenting>();
	private List<Parenting> mParentings = new ArrayList<Parenting>();

	/**
	 * Stores the tab position in the arguments bundle so it survives fragment recreation; onCreate
	 * reads it back.
	 */
	public static ParentingFragment newInstance(int position) {
		ParentingFragment f = new ParentingFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_parenting, container, false);

		posterAdapter = new HomePagerPosterAdapter(getActivity(), new String[0]);

		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view_parenting);

		listView = (PullableListView) view.findViewById(R.id.content_listview_parenting);
		// The header occupies list position 0, which is why the click handler below subtracts one.
		listView.addHeaderView(getheadView());
		noDataTxt = (TextView) view.findViewById(R.id.parenting_no_data);
		parentingListAdapter = new ParentingAdapter(getActivity(), mParentings, "parenting");
		listView.setAdapter(parentingListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header carousel. Any other position p maps to
				// mParentings.get(p - 1), so tapping row 3 opens item 2.
				if (position < 1) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id", ((Parenting)mParentings.get(position-1)).id);
			    intent.setClass(getActivity(), ParentingContentActivity.class);
			    getActivity().startActivity(intent);
			}
		});
		pullToRefreshLayout.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView by the fragment lifecycle, so onPostExecute can rely on
		// noDataTxt and the adapters already existing.
		SyncTask syncTask = new SyncTask();
		syncTask.execute();
	}


	/**
	 * 异步加载数据，不停的更新UI界面
	 */
	public class SyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled on the background thread and merged into the fragment's shared lists only in
		 * onPostExecute on the UI thread.
		 */
		private List<TopParenting> topResult = new ArrayList<TopParenting>();
		private List<Parenting> summaryResult = new ArrayList<Parenting>();

		@Override
		protected Boolean doInBackground(String... params) {
			// The two loads run one after the other on the background thread. A JSONException
			// from the top request does not stop the summary request.
			try {
				getTopData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				getSummaryData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The result is always true, so onPostExecute chooses the no-data view from isHasData
			// instead.
			return true;
		}

		@Override
		protected void onPreExecute() {
			// Both lists are cleared on the UI thread before the results are added to them again
			// in onPostExecute.
			mTopParentings.clear();
			mParentings.clear();
			Log.i(TAG, "onPreExecute");
			loading = true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i(TAG, "onPostExecute" + result);
			mTopParentings.addAll(topResult);
			mParentings.addAll(summaryResult);
			refresh();
			loading = false;
			loaded = true;
			// isHasData is written only by getSummaryData. If that request throws before setting
			// it, the previous value (initially false) decides.
			if ( isHasData) {
				noDataTxt.setVisibility(View.GONE);
			} else {
				noDataTxt.setVisibility(View.VISIBLE);
			}
		}

		public void getTopData() throws JSONException {
			Log.d(TAG, "Enter getTopData");
			// Stores categoryId on the fragment, where getSummaryData and every later getSummary
			// request read it. This is why getTopData must run first.
			categoryId = ((JSONObject) parentingTitleArray.get(position)).getString("id");
			String topUrl = "http://www.app.example/rest/parenting/v1/top/" + categoryId;
			        Log.d(TAG, String.format("topUrl ==> %s", topUrl));
			String response = new HttpUitls().getHttp(topUrl, null);
			Log.d(TAG, String.format("result is ==> %s", response));
			JSONObject responseJSON = new JSONObject(response);
			// resultCode 0 marks success; only then is the rows array deserialized with Gson into
			// header items.
			if (responseJSON != null && responseJSON.getInt("resultCode") == 0) {
				TopParenting topParentings[] = gson.fromJson(responseJSON.getJSONArray("rows").toString(),TopParenting[].class);
				Log.d(TAG, String.format("result is ==> %s", Arrays.toString(topParentings)));
				for (TopParenting tp : topParentings) {
					topResult.add(tp);
				}
			}
			Log.d(TAG, "Leave getTopData");
		}

		public void getSummaryData() throws JSONException {
			JSONObject request = new JSONObject();
			request.put("categoryId", categoryId);
			JSONObject page = new JSONObject();
			// Always asks for page 1 of 10, which matches page's initial value for later load-more
			// requests.
			page.put("pageNumber", "1");
			page.put("pageSize", "10");
			request.put("page", page);
			HttpUitls httpUitls = new HttpUitls("http://www.app.example/rest/parenting/v1/summary", "POST", request);
			String response = httpUitls.postToHttp();
			Log.d(TAG, String.format("result is ==> %s", response));
			JSONObject responseJSON = new JSONObject(response);
			if (responseJSON != null && responseJSON.getInt("resultCode") == 0) {
				isHasData = true;
				Parenting parentings[] = gson.fromJson(responseJSON.getJSONArray("rows").toString(),Parenting[].class);
				Log.d(TAG, String.format("result is ==> %s", Arrays.toString(parentings)));
				// Kept as the upper bound that onLoadMore checks before requesting another page.
				totalPages = responseJSON.getJSONObject("page").getInt("totalPages");
				for (Parenting p : parentings) {
					summaryResult.add(p);
				}
			} else{
				isHasData = false;
			}
		}
	}

	private View getheadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_parenting_heard, null);

		captureGroup = (ViewGroup)view.findViewById(R.id.parenting_viewGroup);
		captureTextGroup = (ViewGroup) view.findViewById(R.id.parenting_textviewGroup);
		// Alpha 100 of 255 makes the caption bar's background translucent over the poster image.
		captureTextGroup.getBackground().setAlpha(100);

		childViewPager = (ChildViewPager) view.findViewById(R.id.parenting_viewPager);
		childViewPager.setClickable(true);
		childViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// Taps are ignored until top items exist; the pager's current index is used
				// directly as an index into mTopParentings.
				if (mTopParentings.isEmpty()) {
					return;
				}
				int position = childViewPager.getCurrentItem();
				int id = mTopParentings.get(position).id;
				Intent intent = new Intent();
				intent.putExtra("id", id);
			    intent.setClass(getActivity(), ParentingContentActivity.class);
			    getActivity().startActivity(intent);
			}
		});

		childViewPager.setOnPageChangeListener(new viewPagerListener());
		childViewPager.setCurrentItem(0);
		// Starts with no images; refresh() fills it through setImages once data has arrived.
		posterAdapter = new HomePagerPosterAdapter(getActivity(), new String[0]);
		childViewPager.setAdapter(posterAdapter);

		LinearLayout.LayoutParams captureLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Built in code rather than inflated, and re-attached to captureTextGroup each time a page
		// is focused.
		mCaptionTextView = new TextView(getActivity());
		mCaptionTextView.setLayoutParams(captureLayout);
		mCaptionTextView.setTextSize(16);
		mCaptionTextView.setSingleLine(true);
		mCaptionTextView.setGravity(Gravity.CENTER);
		mCaptionTextView.setTextColor(Color.parseColor("#ffffff"));
		return view;
	}

	/**
	 * 刷新viewpager上的指示点，更新标题
	 */
	public void refreshPageIndicator() {
		// Creates one dot per header item. The first dot starts focused, and the caption shows the
		// first item's title.
		mPageIndicatorDots = new ImageView[mTopParentings.size()];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
		params.rightMargin = 8;
		params.leftMargin = 8;
		params.bottomMargin=3;
		params.gravity = Gravity.CENTER_VERTICAL;

		for (int i = 0; i < mTopParentings.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(params);
			mPageIndicatorDots[i] = imageView;
			if (i == 0) {
				captureTextGroup.removeAllViews();
				captureTextGroup.addView(mCaptionTextView);
				mCaptionTextView.setText(mTopParentings.get(i).title);
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			captureGroup.addView(imageView);
		}
		// With exactly one header item, a dot row is pointless, so it is hidden.
		if (mTopParentings.size() == 1) {
			captureGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新头部和整个listview
	 */
	public void refresh() {
		// Does nothing when both lists are empty, leaving the previous adapter contents in place.
		if (mTopParentings.size() > 0 || mParentings.size() > 0) {
			// Without top items, the first summary item is promoted into the header. For example,
			// 0 top and 10 summary items become 1 header item and 9 rows, and the dot row is then
			// hidden.
			if (mTopParentings.size() <= 0 && mParentings.size() >= 1) {
				hasTopParentting = false;
				Parenting parenting = mParentings.get(0);
				mTopParentings.add(new TopParenting(parenting.id, parenting.title, parenting.smallIconfile));
				mParentings.remove(0);
			}
			if (mTopParentings.size() > 0) {
				String[] images = new String[mTopParentings.size()];
				for (int i = 0; i < mTopParentings.size(); i++) {
					images[i] = mTopParentings.get(i).smallIconfile;
				}
				posterAdapter.setImages(images);
				refreshPageIndicator();
			}
			// Points the list adapter at the same list instance that getSummary later clears and
			// appends to.
			parentingListAdapter.mParentings = mParentings;
			posterAdapter.notifyDataSetChanged();
			parentingListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * viewPager监听类，切换页面时，头部选项卡也会变化
	 *
	 */
	private class viewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The modulo maps the selected page index onto an item index within mTopParentings.
			setImageBackground(arg0 % mTopParentings.size());
		}

		/**
		 * 设置选中的tip的背景
		 */
		private void setImageBackground(int selectItems) {
			// Focuses only the dot at selectItems, unfocuses the rest, and shows that item's
			// trimmed title in the caption.
			for (int i = 0; i < mPageIndicatorDots.length; i++) {
				if (i == selectItems) {
					mPageIndicatorDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
					captureTextGroup.removeAllViews();
					captureTextGroup.addView(mCaptionTextView);
					titleString = mTopParentings.get(i).title.trim();
					mCaptionTextView.setText(titleString);
				} else {
					mPageIndicatorDots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	/**
	 * 刷新（下拉刷新）
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Without a network connection, a toast is shown and the refresh is ended with status 1.
		// Otherwise page 1 is reloaded after a 2000 ms delay.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			CustomToast.showToast(getActivity(), R.string.network_unavailable,1000);
			pullToRefreshLayout.refreshFinish(1);
		} else {
			new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// Resetting to 1 makes getSummary clear the list instead of appending to it.
					page = 1;
					getSummary(page);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * 加载（上拉加载更多）
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			CustomToast.showToast(getActivity(), R.string.network_unavailable,1000);
			pullToRefreshLayout.refreshFinish(1);
		} else {
			// The page number is advanced before the bound check. For example, with totalPages 3
			// and page 3, page becomes 4, the no-more-data toast appears and the load ends with
			// status 5.
			page++;
			if (page > totalPages) {
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.refreshFinish(5);
			} else {
				new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						getSummary(page);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	/**
	 * Ends the refresh with status 1 and steps page back, so a retry requests the same page again.
	 * For example, a failed page 3 leaves page at 2, while a failed page 1 leaves it at 1.
	 */
	private void summaryFailed(int pagecount) {
		pullToRefreshLayout.refreshFinish(1);
		if (pagecount > 1) {
			page = pagecount - 1;
		}
	}

	/**
	 * 网络请求后台同步，加载数据
	 */
	public void getSummary(final int pagecount) {
		Runnable runnable;
		// Created on the calling thread, so the response is parsed and mParentings is changed on
		// that thread, not on the worker thread started below.
		final Handler handler_Summary = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String val = msg.getData().getString("value");
				Log.i("parentingFragment上拉加载数据", "pagecount" + pagecount + val);
				try {
					JSONObject responseJSON = new JSONObject(val);
					if (responseJSON != null && responseJSON.getInt("resultCode") == 0) {
						// Page 1 replaces the list, and any later page appends its rows.
						if (pagecount == 1) {
							mParentings.clear();
						}
						Parenting parentings[] = gson.fromJson(responseJSON.getJSONArray("rows").toString(),Parenting[].class);
						for (Parenting p : parentings) {
							mParentings.add(p);
						}
						// the first item of page 1 is shown in the header instead
						if (!hasTopParentting && pagecount == 1 && mParentings.size() > 0) {
							mParentings.remove(0);
						}
						pullToRefreshLayout.refreshFinish(0);//表示更新完毕，这是确定pagecount已经更新完毕了
					} else {
						summaryFailed(pagecount);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					summaryFailed(pagecount);
				} catch (JSONException e) {
					e.printStackTrace();
					summaryFailed(pagecount);
				}
				// Runs on success and failure alike, so the list always redraws after a response.
				parentingListAdapter.notifyDataSetChanged();
			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				// Builds the same request body as getSummaryData, but with pagecount as the page
				// number.
				JSONObject requestSunmmary = new JSONObject();
				JSONObject pagejsoJsonObject;
				try {
					pagejsoJsonObject = new JSONObject();
					requestSunmmary.put("categoryId", categoryId);
					pagejsoJsonObject.put("pageNumber", pagecount);
					pagejsoJsonObject.put("pageSize", "10");
					requestSunmmary.put("page", pagejsoJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				HttpUitls httpUitls_Summary = new HttpUitls("http://www.app.example/rest/parenting/v1/summary", "POST", requestSunmmary);
				// The blocking POST runs on the worker thread, and its response text travels to
				// the handler in a Bundle under "value".
				String summaryString = httpUitls_Summary.postToHttp();
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", summaryString);
				msg.setData(data);
				handler_Summary.sendMessage(msg);
			}
		};
		// Each call starts its own thread, so overlapping pulls can have several requests in
		// flight.
		new Thread(runnable).start();
	}
}
