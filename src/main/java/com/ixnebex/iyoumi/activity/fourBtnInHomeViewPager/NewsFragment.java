/*
 * Shows one tab of news summaries, with pull-to-refresh and page-by-page loading. The tab's
 * category is the entry at the given index of SchoolNewsActivity.newsArray. On activity creation a
 * background task fetches page 1, which also sets the categoryId and totalPage that later refresh
 * and load-more calls reuse, so those calls depend on that first load. Refresh and load-more go
 * through getSummary, which posts on a new thread and hands the raw response to a Handler that
 * rebuilds or extends listnewsList, the list the adapter shows. Tapping a row opens the news
 * detail, or the first ad when the "news" position has ads.
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.AdDetailActivity;
import com.ixnebex.iyoumi.adapter.NewsTabAdapter;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.AdvertisementDao;
import com.ixnebex.iyoumi.model.Poster;
import com.ixnebex.iyoumi.model.helper.AdHelper;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.video.util.AsyncTask;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	private static final String ARG_POSITION = "position";

	private static String TAG = NewsFragment.class.getSimpleName();
	private int position;
	private JSONObject jsonObject;
	private JSONArray summaryArray = null;
	private NewsTabAdapter newsTabAdapter;
	static List<JSONObject> item;
	private PullableListView newsList;
	private List<Poster> listnewsList;
	private List<Poster> loadedPosters = new ArrayList<Poster>();
	/**
	 * Read when the fragment object is constructed, so the category array must already be filled
	 * then; getNewsAsktast takes the element at position and reads its "id".
	 */
	private JSONArray newsTitleArray = SchoolNewsActivity.newsArray;
	private String resultString = "";
	static List<String> fragmentLabels = null;
	public static JSONArray newJsonArray = null;
	private String categoryId = "";
	private String idString = "";
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Total page count from the first load's response; only getNewsAsktast sets it, so before that
	 * load it is 0 and any load-more reports no more data (page 2 > 0).
	 */
	private int totalPage;
	/**
	 * One-based number of the page last requested; onLoadMore raises it before asking, onRefresh
	 * resets it to 1, and getSummary's handler steps it back by one when a later page fails.
	 */
	private int page = 1;
	private boolean isnodata;
	private Handler getNewsSummaryHandler;
	private Runnable getNewsSummaryRunnable;

	/**
	 * Stores the tab index in the arguments bundle, which Android keeps when it re-creates the
	 * fragment, so onCreate can always read position from it.
	 */
	public static NewsFragment newInstance(int position) {
		NewsFragment fragment = new NewsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_news_tab, container,
				false);
		// 拿到parenting 的listview
		newsList = (PullableListView) view
				.findViewById(R.id.content_listview_parenting);

		// This is the list handed to the adapter below; later code changes it in place and calls
		// notifyDataSetChanged rather than giving the adapter a new list.
		listnewsList = new ArrayList<Poster>();
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view_parenting);
		pullToRefreshLayout.setOnRefreshListener(this);

		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With ads present the ad occupies index 5, or the index just past the last poster
				// when there are five or fewer; e.g. with 8 posters tapping 5 opens the ad, with 3
				// posters tapping 3 does. Every other index is resolved through
				// newsTabAdapter.getItem.
				if (getNewsAdList() != null && getNewsAdList().size() > 0) {
					if (position == 5 && listnewsList.size() > 5) {
						intentToAd();
					} else if (position == listnewsList.size() && listnewsList.size() <= 5) {
						intentToAd();
					} else {
						Poster poster = (Poster) newsTabAdapter.getItem(position);
						Intent intent = new Intent();
						// The poster's viewCount holds the news row id parsed from "id", which the
						// detail screen receives as a string extra.
						intent.putExtra("id", poster.getViewCount()+ "");
						intent.setClass(getActivity(), NewsContentActivity.class);
						getActivity().startActivity(intent);
					}
				} else {
					Poster poster = (Poster) newsTabAdapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("id", poster.getViewCount() + "");
					intent.setClass(getActivity(), NewsContentActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		newsTabAdapter = new NewsTabAdapter(getActivity(), listnewsList);
		newsList.setAdapter(newsTabAdapter);

		return view;
	}

	/**
	 * Opens the first news ad: app ads send their package URL with type "app", all others send
	 * their site URL under "data" with type "website", both with the ad name keyed by the DAO
	 * column name.
	 */
	private void intentToAd() {
		Intent intent = new Intent(getActivity(), AdDetailActivity.class);
		Advertisement advertisement = getNewsAdList().get(0);
		String imageUrl = advertisement.getAdImage();
		String name = advertisement.getAdName();
		if (advertisement.getType().equalsIgnoreCase("app")) {
			String adPackageUrl = advertisement.getAdPackageUrl();
			String appName = advertisement.getAppName();
			String authorName = advertisement.getAppAuthor();
			intent.putExtra("adPackageUrl", adPackageUrl).putExtra(AdvertisementDao.Properties.AdName.columnName, name)
					.putExtra("type", "app");
		} else {
			String url = advertisement.getAdSite();
			intent.putExtra("data", url).putExtra(AdvertisementDao.Properties.AdName.columnName, name)
					.putExtra("type", "website");
		}

		getActivity().startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		newsList.setVisibility(View.VISIBLE);
		// Runs the first-page load, which also sets categoryId and totalPage for later refresh and
		// load-more calls.
		SyncTask syncTask = new SyncTask();
		syncTask.execute();
	}

	/**
	 * Runs in SyncTask's background step: looks up the category id for tab i, posts a request for
	 * the current page with page size 10, and on resultCode "0" records totalPages and stages each
	 * row as a Poster in loadedPosters. Any other result code leaves loadedPosters empty; a
	 * missing field throws JSONException to the caller.
	 */
	private void getNewsAsktast(int i) throws JSONException {
		JSONObject newsjsonObject = new JSONObject();
		categoryId = ((JSONObject) newsTitleArray.get(i))
				.getString("id");
		newsjsonObject.put("categoryId", categoryId);
		JSONObject soJsonObject = new JSONObject();
		soJsonObject.put("pageNumber", page);
		soJsonObject.put("pageSize", "10");
		newsjsonObject.put("page", soJsonObject);
		HttpUitls httpUitls = new HttpUitls(
				"http://www.app-server.example/rest/news/v1/summary/", "POST", newsjsonObject);
		// 为listview适配器添加数据
		resultString = httpUitls.postToHttp();
		JSONObject jsonObject_news = new JSONObject(resultString);
		if (jsonObject_news.get("resultCode").toString().equalsIgnoreCase("0")) {
			summaryArray = jsonObject_news.getJSONArray("rows");
			totalPage = jsonObject_news.getJSONObject("page").getInt(
					"totalPages");
			for (int j = 0; j < summaryArray.length(); j++) {

				Poster poster = new Poster();
				poster.setViewCount(summaryArray.getJSONObject(j).getInt("id"));
				poster.setTitle(summaryArray.getJSONObject(j).getString("title"));
				poster.setContent(summaryArray.getJSONObject(j).getString(
						"summary"));
				poster.setType(summaryArray.getJSONObject(j).getString(
						"smallIconfile"));
				loadedPosters.add(poster);

			}
		}
	}

	/**
	 * 下拉刷新监听
	 * */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

		// With no network the gesture is ended at once with refreshFinish(1), the same code used
		// for failed loads.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			CustomToast.showToast(getActivity(), R.string.network_unavailable,
					1000);

			pullToRefreshLayout.refreshFinish(1);

		} else {

			// The page reset and getSummary(1) run in a message delivered 2000 ms later; the old
			// rows stay until the response arrives and page 1 clears them.
			new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 加载操作
					page = 1;
					getSummary(page);
				}

			}.sendEmptyMessageDelayed(0, 2000);

		}
	}

	/**
	 * 上啦加载监听
	 * */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			CustomToast.showToast(getActivity(), R.string.network_unavailable,
					1000);
			pullToRefreshLayout.refreshFinish(1);

		} else {
			// page stays raised even when the check below fails; e.g. with totalPage 3 and page 3
			// it becomes 4, and each further pull raises it again until a refresh resets it.
			page++;
			if (page > totalPage) {
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
				pullToRefreshLayout.refreshFinish(5);
			} else {

				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						// 加载操作
						getSummary(page);

					}

				}.sendEmptyMessageDelayed(0, 2000);
			}
		}

	}

	/**
	 * Fetches one page for the stored categoryId on a new thread and applies it in a Handler bound
	 * to the calling thread. Page 1 replaces the list, higher pages append; totalPage is not
	 * updated here.
	 */
	public void getSummary(final int pagecount) {

		final Handler handler_Summary = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A missing or null value becomes "", which fails to parse and takes the
				// JSONException path below.
				String val = msg.getData().getString("value", "");
				// Set once refreshFinish(0) has run, so a parse error in a later row does not end
				// the gesture a second time with a failure code; rows added before the error stay
				// in the list.
				boolean finished = false;
				try {
					JSONObject responseJSON = new JSONObject(val);
					if (responseJSON != null) {
						if (responseJSON.getInt("resultCode") == 0) {
							pullToRefreshLayout.refreshFinish(0);
							finished = true;
							summaryArray = responseJSON.getJSONArray("rows");
							if (pagecount == 1) {
								listnewsList.clear();
							}
							for (int i = 0; i < summaryArray.length(); i++) {
								Poster poster = new Poster();

								poster.setViewCount(summaryArray.getJSONObject(
										i).getInt("id"));
								poster.setTitle(summaryArray.getJSONObject(i)
										.getString("title"));
								poster.setContent(summaryArray
										.getJSONObject(i).getString("summary"));
								poster.setType(summaryArray
										.getJSONObject(i).getString("smallIconfile"));
								listnewsList.add(poster);

							}
							newsTabAdapter.notifyDataSetChanged();
						} else {
							// Undoes the increment from onLoadMore so the same page is asked for
							// next time; e.g. a failed page 3 sets page back to 2.
							if (pagecount > 1) page = pagecount - 1;
							pullToRefreshLayout.refreshFinish(1);
						}
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					if (!finished) {
						if (pagecount > 1) page = pagecount - 1;
						pullToRefreshLayout.refreshFinish(1);
					}
				}

			}

		};
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// A JSONException while building the body is only printed, and the request is
				// still sent with whatever fields were set.
				JSONObject requestSunmmary = new JSONObject();
				try {
					JSONObject pagejsoJsonObject = new JSONObject();
					requestSunmmary.put("categoryId", categoryId); // 根据categoryId获得数据
					pagejsoJsonObject.put("pageNumber", pagecount);
					pagejsoJsonObject.put("pageSize", "10");
					requestSunmmary.put("page", pagejsoJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpUitls httpUitls_Summary = new HttpUitls(
						"http://www.app-server.example/rest/news/v1/summary/", "POST",
						requestSunmmary);
				String summaryString = httpUitls_Summary.postToHttp();

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", summaryString);
				msg.setData(data);
				// The response string travels in the message bundle under "value", the key the
				// handler reads.
				handler_Summary.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Ads registered for the "news" position; callers use only the first entry.
	 */
	private List<Advertisement> getNewsAdList() {
		return AdHelper.getInstance().getAdsByPosition("news");
	}

	public class SyncTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			try {
				getNewsAsktast(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hands the adapter only the first ad, matching the single ad row the click handler
			// expects.
			if(getNewsAdList()!=null&&getNewsAdList().size()>0){
				newsTabAdapter.setAd(getNewsAdList().subList(0, 1));
			}
			// loadedPosters is filled in doInBackground and only copied into the adapter's list
			// here, then emptied so a later run does not add the same posters twice.
			listnewsList.addAll(loadedPosters);
			loadedPosters.clear();
			
			newsTabAdapter.notifyDataSetChanged();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
