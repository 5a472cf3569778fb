/*
 * Shows one member's growth diary as a paged list under a header with that member's name and
 * avatar. On creation it reads the memberId, realName and avatar extras, shows a loading dialog
 * and requests page 1 through GetGrowthTask. The task's afterGetData callback hands the response
 * to loadDataFromHttp, which parses the rows into dataList and passes them to showView to build or
 * update the adapter. Pull-to-refresh goes back to page 1, and load-more moves on until totalPage
 * is reached; both wait 2 seconds before sending the request. The fields page, totalPage, dataList
 * and lastLoadOk tie these paths together, and the adapter reports row deletions back through
 * delete.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.RecordGrowingAdapter;
import com.ixnebex.iyoumi.db.GrowthRecordDao;
import com.ixnebex.iyoumi.domain.GrowItem;
import com.ixnebex.iyoumi.task.GetGrowthTask;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DbPreference;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.CircleImageView;
import com.ixnebex.iyoumi.widget.LoadingDilalog;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthHistoryActivity extends Activity implements PullToRefreshLayout.OnRefreshListener, RecordGrowingAdapter.DeleteListener{
	String TAG=getClass().getSimpleName();
	private PullableListView listView;
	private RecordGrowingAdapter adapter;
	// 删除成长记录
	private static final int DELETE_GROW = 1;
	// 查看成长记录信息详情
	private static final int GROW_DETAIL = 1;
	private static final int SEND_GROW = 3;
	/**
	 * 1-based page to request next; onRefresh resets it to 1, and onLoadMore raises it, then
	 * lowers it again when that load fails.
	 */
	private int page = 1;
	private List<GrowItem> dataList;
	private DbPreference sPreference;
	private GrowthRecordDao growthRecordDao;
	private LoadingDilalog pDialog;
	private GetGrowthTask.GrowUpCallBack callBack;
	private GetGrowthTask task;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private Handler handler;
	private Runnable runnable;
	/**
	 * totalPages from the last successful response; it stays 0 until one arrives, so a load-more
	 * before then reports that there is no more data.
	 */
	private int totalPage;
	private PullToRefreshLayout pullToRefreshLayout;
	private String memberId;
	private String realName;
	private String avatar;
	/**
	 * Set by loadDataFromHttp so the load-more callback can tell whether to undo its page
	 * increment.
	 */
	private boolean lastLoadOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_history);
		// The extras feed both the request (memberId) and the list header (realName, avatar), so
		// they must be read before initView runs.
		memberId = getIntent().getStringExtra("memberId");
		realName = getIntent().getStringExtra("realName");
		avatar = getIntent().getStringExtra("avatar");
		// The dialog is shown before initView starts the request, because the no-network, failure
		// and success paths all dismiss it.
		initProgressDialog();
		initView();
	}



	public void initView() {
		sPreference = new DbPreference(this);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.grow_up_navigation);
		// Teachers get a different header colour; every other member type keeps the layout's
		// default background.
		if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}

		dataList = new ArrayList<GrowItem>();
		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		pullToRefreshLayout.setOnRefreshListener(this);

		listView = (PullableListView) findViewById(R.id.content_view);
		// The name and avatar header is added here, before any adapter exists; showView attaches
		// the adapter after the first successful load.
		listView.addHeaderView(getheadView());


		try {
			getData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initProgressDialog() {
		pDialog = new LoadingDilalog(this);
		pDialog.show();
	}
	private void dismiss() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	/**
	 * Builds a request body such as {memberId, ownId, page:{pageNumber:1, pageSize:10}}; ownId is
	 * the signed-in member from shared preferences, and pageNumber is read from the page field.
	 */
	public JSONObject initData(int pageNumber, String memberId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject pageObject = new JSONObject();
		try {
			jsonObject.put("memberId", memberId);
			jsonObject.put("ownId", saveDataToSharePrefernce.getMemberId());
			pageObject.put("pageNumber", page);
			pageObject.put("pageSize", 10);
			jsonObject.put("page", pageObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	private void getData() throws JSONException {
		growthRecordDao = new GrowthRecordDao(this);
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Only the current page (1 at start-up) is requested here; later pages come from
			// onLoadMore.
			task = new GetGrowthTask(initData(page, memberId), "http://www.service.example/rest/growthDiary/v1/getOwnDiary");

			callBack = new GetGrowthTask.GrowUpCallBack() {
				@Override
				public void beforeGetData(JSONObject jsonObject) {
					Log.e(TAG, jsonObject.toString());
				}

				@Override
				public void afterGetData(String result) {
					loadDataFromHttp(result);
				}

				@Override
				public void saveToDB(String result) {

				}


			};
			task.setCallBack(callBack);
			task.execute(page);
		} else {
			// Without a network the dialog opened in onCreate is closed, and the list stays empty
			// with no adapter.
			dismiss();
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
		}
	}

	/**
	 * Rows are appended to dataList, which a successful page-1 response clears first; totalPages is
	 * kept for the load-more check.
	 */
	public void loadDataFromHttp(String result) {
		// Cleared first so that every failure path below leaves it false.
		lastLoadOk = false;
		if (result == null) {
			dismiss();
			Log.e(TAG, "数据获取失败");
		} else {
			Log.e("loadDataFromHttp", "" + result);

			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only resultCode "0" counts as success; any other code just closes the dialog and
				// keeps the current rows.
				if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
					totalPage = jsonObject.getJSONObject("page").getInt(
							"totalPages");
					if (page == 1) {
						dataList.clear();
					}

					// Each row becomes a GrowItem through GrowthRecordDao.getOneItem. A missing
					// key throws JSONException, which goes to the catch and leaves lastLoadOk
					// false, while rows parsed before the error stay in dataList.
					JSONArray jsonArray = jsonObject.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						GrowItem growItem = GrowthRecordDao.getOneItem(jsonArray
								.getJSONObject(i));
						dataList.add(growItem);
					}

					showView(dataList);
					// Success is marked only after the adapter has received the new list.
					lastLoadOk = true;


				} else {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}
			} catch (JSONException e1) {
				dismiss();
				e1.printStackTrace();
			}
		}
	}
	private void showView(List<GrowItem> listArrays) {
		dismiss();
		// The first successful load creates the adapter with setType(false) around dataList; later
		// loads reuse it through updateView.
		if (adapter == null) {
			adapter = new RecordGrowingAdapter(this, listArrays);
			adapter.setType(false);
			adapter.setDelListener(this);
			listView.setAdapter(adapter);
		} else {
			adapter.updateView(listArrays);
		}
	}

	private View getheadView() {
		// Inflated without a parent because addHeaderView attaches it to the list.
		View view=LayoutInflater.from(this).inflate(R.layout.growth_list_header_thumb, null);
		TextView textView=(TextView)view.findViewById(R.id.name);
		// The name and avatar keep the layout's text and the default avatar when the extras are
		// null or empty.
		if (realName!=null && !realName.equalsIgnoreCase("")) {
			textView.setText(realName);
		}
		CircleImageView avatarIcon = (CircleImageView) view
				.findViewById(R.id.avatar);
		if (avatar != null && !avatar.equalsIgnoreCase("")) {
			DisplayImageOptions options;
			options = ImageUtils.initImgLoaderOptions(this);
			ImageUtils.showImg(avatar, avatarIcon, options);
		}else {
			avatarIcon
					.setImageResource(R.drawable.default_avatar);;
		}

		return view;
	}

	/****
	 * 刷新数据
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);

		} else {
			// A new dialog is shown; the delayed request's loadDataFromHttp closes it.
			initProgressDialog();
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Reset to 1 so that a successful response clears dataList before the fresh
					// first page is added.
					page = 1;
					task = new GetGrowthTask(initData(page, memberId), "http://www.service.example/rest/growthDiary/v1/getOwnDiary");
					callBack = new GetGrowthTask.GrowUpCallBack() {
						@Override
						public void beforeGetData(JSONObject jsonObject) {
						}

						@Override
						public void afterGetData(String result) {
							// Old rows stay visible until a successful response arrives, which
							// clears them.
							loadDataFromHttp(result);
							Log.e(TAG, "" + result);
						}

						@Override
						public void saveToDB(String result) {
							// The refresh indicator is finished only from saveToDB, not from
							// afterGetData, so it ends whenever GetGrowthTask calls that callback.
							pullToRefreshLayout.refreshFinish(0);

						}
					};
					task.setCallBack(callBack);
					task.execute(page);
				}
			};
			// The request starts 2000 ms after the pull; the handler is bound to the UI thread's
			// looper, so the task is also created and executed there.
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/****
	 * 加载更多
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.loadmoreFinish(1);
		} else {
			initProgressDialog();
			Handler mHand = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {

					// Example: with totalPage 3 and page 3 a toast is shown and no request is
					// sent; with page 2 the page moves to 3 and is fetched. Before any success
					// totalPage is 0, so this branch is taken.
					if (page >= totalPage) {
						dismiss();
						Toast.makeText(GrowthHistoryActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
						page++;

						task = new GetGrowthTask(initData(page, memberId), "http://www.service.example/rest/growthDiary/v1/getOwnDiary");

						callBack = new GetGrowthTask.GrowUpCallBack() {
							@Override
							public void beforeGetData(JSONObject jsonObject) {
							}

							@Override
							public void afterGetData(String result) {
								loadDataFromHttp(result);
								// On failure the page goes back, e.g. from 3 to 2, so the next
								// pull asks for page 3 again.
								if (!lastLoadOk) {
									page--;
								}
							}

							@Override
							public void saveToDB(String result) {

							}
						};
						task.setCallBack(callBack);
						task.execute(page);

					}

					// The load-more indicator finishes as soon as the request is started (or the
					// toast is shown), not when the response arrives.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			};
			mHand.sendEmptyMessageDelayed(0, 2000);
		}

	}


	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only after a successful load or a delete, so it is checked first.
		if (adapter != null) {
			adapter.myOnDestroy();
		}
	}

	public void back(View view){
		finish();
	}

	@Override
	public void delete(List<GrowItem> list, int position){
		// Removes the row from the list the adapter handed over and replaces the adapter with a
		// new one in setType(true) mode; later loads then call updateView on this new adapter.
		list.remove(position);
		adapter = null;
		adapter = new RecordGrowingAdapter(GrowthHistoryActivity.this, list);
		adapter.setType(true);
		adapter.setDelListener(this);
		listView.setAdapter(adapter);
	}
}
