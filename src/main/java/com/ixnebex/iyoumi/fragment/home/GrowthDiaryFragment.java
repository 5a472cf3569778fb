/*
 * Shows the member's growth diary as a pull-to-refresh list under a profile header, filled either
 * from a local database cache or from paged requests to the diary service. The static dataList is
 * shared by the adapter, the paging code and the result handlers. Network responses go through
 * loadDataFromHttp, which appends the parsed rows and passes the list to showView; showView builds
 * the adapter on its first call and only updates it after that. Results from detail screens change
 * counters or flags on one item, redraw the list and write the whole list back through
 * GrowthRecordDao. initView must run before any fetch, because it creates the preferences, the
 * list view and the dataList that the callbacks use.
 */
package com.ixnebex.iyoumi.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.MainActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthHistoryActivity;
import com.ixnebex.iyoumi.activity.growth.SendGrowingContentActivity;
import com.ixnebex.iyoumi.adapter.RecordGrowingForFragmentAdapter;
import com.ixnebex.iyoumi.db.GrowthRecordDao;
import com.ixnebex.iyoumi.domain.GrowItem;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.helper.AdHelper;
import com.ixnebex.iyoumi.task.GetGrowthTask;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DbPreference;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.CircleImageView;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;

//成长日记
public class GrowthDiaryFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,
		TuCameraFragment.TuCameraFragmentDelegate, RecordGrowingForFragmentAdapter.DeleteListener {
	String TAG = GrowthDiaryFragment.class.getSimpleName();
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	private RecordGrowingForFragmentAdapter adapter;
	/**
	 * Static, so every instance shares it. onDestroy clears it and sets it to null, and initView
	 * creates a new one.
	 */
	public static List<GrowItem> dataList;
	/**
	 * showFilterCamera replaces this with a new helper each time it runs.
	 */
	TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(
			getActivity());
	private Button add_new_grow_btn;
	private DbPreference sPreference;
	private GrowthRecordDao growthRecordDao;
	/**
	 * One-based page number sent with each list request. The refresh paths reset it to 1 and
	 * load-more increments it.
	 */
	private int page = 1;
	/**
	 * Result codes sent back by child activities. onActivityResult switches on the result code,
	 * not the request code.
	 */
	public static final int DEL_GROW_DETAIL = 1;
	public static final int LIKE_GROW_DETAIL = 2;
	public static final int SHARE_GROW_DETAIL = 3;
	public static final int PLAY_GROW_DETAIL = 4;
	public static final int PLAY_AND_LIKE = 5;
	public static final int PLAY_AND_SHARE = 6;
	public static final int LIKE_AND_SHARE = 7;
	public static final int PLAY_LIKE_SHARE = 8;
	public static final int SEND_GROW = 9;
	public static final String POSITION = "position";

	private String mDiaryId;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private GetGrowthTask.GrowUpCallBack callBack;
	private GetGrowthTask task;
	/**
	 * Page count from the last successful response. It stays 0 until a response arrives, and
	 * load-more treats 0 as "unknown, keep fetching".
	 */
	private int totalPage;
	/**
	 * True while the current adapter is live and still needs myOnDestroy. Each teardown checks
	 * this flag and clears it before dropping the adapter.
	 */
	private boolean hasRegisted = false;
	private boolean isRefreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_record_growing, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An "isConflict" flag saved by onSaveInstanceState makes the recreated fragment skip
		// building its views and loading data.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Assumes the host is MainActivity. At most one flag is written, and the conflict flag
		// wins.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed",
					true);
		}
	}

	public void initView() {
		sPreference = new DbPreference(getActivity());
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(getActivity());
		RelativeLayout headerLayout = (RelativeLayout) getView().findViewById(R.id.grow_up_navigation);
		// Teachers get a different header bar colour; every other member type keeps the layout
		// default.
		if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		dataList = new ArrayList<GrowItem>();
		pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (PullableListView) getView().findViewById(R.id.content_view);
		// The header goes in before any adapter is set, because getData can set the adapter at
		// once from the cache.
		listView.addHeaderView(getheadView());
		try {
			getData();
		} catch (JSONException e) {
			e.printStackTrace();
			MobclickAgent.reportError(LauncherApplication.getInstance(), e);
		}
		add_new_grow_btn = (Button) getView().findViewById(R.id.add_new_grow_btn);
		add_new_grow_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ceamra", 1);
				// Opens the compose screen with "ceamra" 1 and request code SEND_GROW. A SEND_GROW
				// result code later starts a list refresh.
				intent.setClass(getActivity(),SendGrowingContentActivity.class).putExtra("from_main", false);
				startActivityForResult(intent, SEND_GROW);
			}
		});
	}

	// 获取成长日记列表
	private void getData() throws JSONException {
		growthRecordDao = new GrowthRecordDao(getActivity());
		// Once a first network response has been stored, later launches read the list from the
		// database instead of the network.
		if (sPreference.hasGrowthSave2Db()) {
			dataList = growthRecordDao.getGrowthDiaryList();
			showView(dataList);
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {

			}
		} else {
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				initProgressDialog();
				task = new GetGrowthTask(
						initData(page, saveDataToSharePrefernce.getMemberId()),
						"http://api.diary-service.example/rest/growthDiary/v1/list");
				// saveToDB writes only while the cache flag is still unset and then sets it, so
				// this first fetch fills the cache once. afterGetData parses the same response
				// into dataList.
				callBack = new GetGrowthTask.GrowUpCallBack() {
					@Override
					public void saveToDB(String string) {
						if (!sPreference.hasGrowthSave2Db()) {
							GrowthRecordDao growthRecordDao = new GrowthRecordDao(
									getActivity());
							List<GrowItem> dataGrowItems = GrowthRecordDao
									.string2Object(string);
							growthRecordDao.saveGrowthList(dataGrowItems);
							sPreference.saveGrowth2DB(true);
						}
					}

					@Override
					public void beforeGetData(JSONObject jsonObject) {
						Log.e(TAG, jsonObject.toString());
					}

					@Override
					public void afterGetData(String string) {
						Log.e(TAG, "" + string);
						loadDataFromHttp(string);
					}
				};
				task.setCallBack(callBack);
				task.execute(page);


			} else {
				// With no cache and no network, the list stays empty.
				CustomToast.showToast(getActivity(),
						R.string.network_unavailable, 1000);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no Intent are ignored.
		if (data != null) {
			if (resultCode == SEND_GROW) {
				Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.autoRefresh();
			} else {
				// Apart from the reload case, every result code uses this position directly as a
				// dataList index, so those screens must send it.
				int position = data.getIntExtra(POSITION, 10000);
				mDiaryId = data.getStringExtra("diaryId");
				switch (resultCode) {
					case DEL_GROW_DETAIL:
						// 未返回位置时刷新整个列表
						if (position == 10000) {
							pullToRefreshLayout.autoRefresh();
						} else {
							dataList.remove(position);
							showView(dataList);
						}
						break;
					case LIKE_GROW_DETAIL:
						changeSupport(position, data.getBooleanExtra("isAgree", false));
						break;
					case SHARE_GROW_DETAIL:
						changeShare(position);
						break;
					case PLAY_GROW_DETAIL:
						changePlayCount(position);
						break;
					case PLAY_AND_LIKE:
						changePlayAndSupport(position, data.getBooleanExtra("isAgree", false));
						break;
					case PLAY_AND_SHARE:
						changePlayAndShare(position);
						break;
					case LIKE_AND_SHARE:
						changeSupportAndShare(position, data.getBooleanExtra("isAgree", false));
						break;
					case PLAY_LIKE_SHARE:
						changePlayShareSupport(position, data.getBooleanExtra("isAgree", false));
						break;
				}
			}
		}
	}

	private void changePlayCount(int position) {
		// Counts are stored as strings, so each is parsed, incremented and written back; for
		// example "7" becomes "8". A non-numeric count throws NumberFormatException. The whole
		// list is then saved.
		GrowItem growItem = dataList.get(position);
		int playCount;
		playCount = (Integer.parseInt(growItem.getPlayCount())) + 1;
		growItem.setPlayCount(String.valueOf(playCount));
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}

	private void changePlayAndShare(int position) {
		GrowItem growItem = dataList.get(position);
		int playCount;
		int transCount;
		playCount = Integer.parseInt(growItem.getPlayCount()) + 1;
		growItem.setPlayCount(String.valueOf(playCount));
		// A play-and-share result adds one to the play count, marks the item as shared and adds
		// one to its share count.
		growItem.setTransponded(true);
		transCount = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(
				String.valueOf(transCount + 1));
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}

	private void changePlayAndSupport(int position, boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		int playCount;
		playCount = Integer.parseInt(growItem.getPlayCount()) + 1;
		growItem.setPlayCount(String.valueOf(playCount));
		growItem.setAgree(isAgree);
		// Removing a like rebuilds the adapter through showNewView, while adding a like only
		// updates the existing adapter.
		if (isAgree) {
			showView(dataList);
		} else {
			showNewView();
		}
		growthRecordDao.saveGrowthList(dataList);
	}

	private void changeSupport(int position, boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		growItem.setAgree(isAgree);
		if (isAgree) {
			showView(dataList);
		} else {
			showNewView();
		}
		growthRecordDao.saveGrowthList(dataList);
	}

	private void changeSupportAndShare(int position, boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		int transCount;
		growItem.setAgree(isAgree);
		// Each share result sets the shared flag and adds exactly one to the share count, whatever
		// the previous flag was.
		growItem.setTransponded(true);
		transCount = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(String.valueOf(transCount + 1));
		if (isAgree) {
			showView(dataList);
		} else {
			showNewView();
		}
		growthRecordDao.saveGrowthList(dataList);
	}

	private void changeShare(int position) {
		GrowItem growItem = dataList.get(position);
		int transCount;
		growItem.setTransponded(true);
		transCount = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(String.valueOf(transCount + 1));
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}

	private void changePlayShareSupport(int position, boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		int playCount;
		int transCount;
		playCount = Integer.parseInt(growItem.getPlayCount()) + 1;
		growItem.setPlayCount(String.valueOf(playCount));
		growItem.setTransponded(true);
		transCount = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(String.valueOf(transCount + 1));
		growItem.setAgree(isAgree);
		// All three changes are applied, and the adapter is updated rather than rebuilt for both
		// values of isAgree.
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}

	/**
	 * The request's pageNumber comes from the page field, so page must be set before this is
	 * called. The page size is fixed at 10, and the result has the form {memberId,
	 * page:{pageNumber, pageSize}}.
	 */
	public JSONObject initData(int pageNumber, String memberId) {
		JSONObject object = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			object.put("memberId", memberId);
			child.put("pageNumber", page);
			child.put("pageSize", 10);
			object.put("page", child);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Resets page to 1 and fetches the first page again.
	 */
	public void refresh() {
		page = 1;
		getGrowthDiaryData();
	}

	private void showView(List<GrowItem> listArrays) {
		loadingDialogDismiss();
		if (adapter == null) {
			adapter = new RecordGrowingForFragmentAdapter(getActivity(), listArrays);
			hasRegisted = true;
			List<Advertisement> list = AdHelper.getInstance().getAdsByPosition("gd");
			if (list != null && list.size() > 0) {
				// Only the first ad returned for the "gd" position is attached, even when several
				// come back.
				adapter.setAdList(list.subList(0, 1));
			}
			adapter.setType(true);
			adapter.setDelListener(this);
			listView.setAdapter(adapter);
		} else {
			// Later calls reuse the same adapter with the current list.
			adapter.updateView(listArrays);
		}
	}

	/**
	 * Drops the live adapter so that showView builds a new one from dataList, which also looks up
	 * the ad again.
	 */
	private void showNewView() {
		if (adapter != null && hasRegisted) {
			adapter.myOnDestroy();
			hasRegisted = false;
			adapter = null;
		}
		showView(dataList);
	}

	public void loadDataFromHttp(String string) {
		// A null response only dismisses the loading state and leaves the list unchanged.
		if (string == null) {
			loadingDialogDismiss();
		} else {
			try {

				JSONObject jsonObject = new JSONObject(string);
				Log.i(TAG, "loadDataFromHttp==》" + string);
				String result = jsonObject.getString("resultCode");
				// A resultCode of "0" means success; any other code leaves dataList as it is.
				if (result.equalsIgnoreCase("0")) {
					JSONObject pageObj = jsonObject.getJSONObject("page");
					// Rows are appended, which is what load-more needs. The refresh callback
					// clears dataList before calling this method.
					totalPage = pageObj.getInt("totalPages");
					JSONArray jsonArray = jsonObject.getJSONArray("rows");

					Log.e(TAG, "loadDataFromHttp==》isRefresh");
					for (int i = 0; i < jsonArray.length(); i++) {
						GrowItem growItem = new GrowItem();
						growItem = GrowthRecordDao.getOneItem(jsonArray.getJSONObject(i));
						dataList.add(growItem);

					}
					showView(dataList);
				} else {
					loadingDialogDismiss();
				}
			} catch (JSONException e) {
				// A parse failure stops the loop. Rows already appended stay in dataList, but
				// showView is not called.
				e.printStackTrace();
			}catch (Exception e){
			}

		}

	}

	/**
	 * 展示拍照Fragment,直接展示滤镜效果
	 */
	public void showFilterCamera() {
		// 判断相机是否启用
		if (CameraHelper.showAlertIfNotSupportCamera(getActivity()))
			return;
		// 设置相机选项
		TuCameraOption option = new TuCameraOption();
		// 是否保存到临时文件
		option.setSaveToTemp(true);
		// 是否保存到系统相册
		option.setSaveToAlbum(true);
		option.setSaveToAlbumName("xiaoshutong");
		// 是否启用滤镜功能
		option.setEnableFilters(true);
		// 是否默认显示滤镜视图
		option.setShowFilterDefault(true);
		// 是否启用滤镜配置功能
		option.setEnableFilterConfig(true); // 是否保存上一次使用的滤镜
		option.setSaveLastFilter(true);
		// 自动选择默认滤镜
		option.setAutoSelectGroupDefaultFilter(true); // 是否启用历史滤镜功能
		option.setEnableFiltersHistory(true);
		// 是否启用长按拍照事件
		option.setEnableLongTouchCapture(true);
		// 获取相机组件控制器
		TuCameraFragment fragmentController = option.fragment();
		// This fragment receives the capture callbacks defined below.
		fragmentController.setDelegate(this);
		componentHelper = new TuSdkHelperComponent(getActivity());
		componentHelper.presentModalNavigationActivity(fragmentController, true);
	}

	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment,
										   TuSdkResult result) {
		// The camera screen is closed first, then the image path goes to the compose screen with
		// "ceamra" 5. No result is requested, so no automatic refresh follows.
		fragment.hubDismissRightNow();
		fragment.dismissActivityWithAnim();
		TLog.d("onTuCameraFragmentCaptured: %s", result);
		if (result != null) {
			Log.e(TAG, result.imageFile + "");
			Intent intent = new Intent();
			intent.putExtra("ceamra", 5).putExtra("data",
					result.imageFile.toString());
			intent.setClass(getActivity(), SendGrowingContentActivity.class);
			startActivity(intent);

		}
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment,
												   TuSdkResult result) {
		TLog.d("onTuCameraFragmentCapturedAsync: %s", result);
		return false;
	}

	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result,
								 Error error) {
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// With no network, the pull ends with refreshFinish(1). Otherwise the fetch runs 2000 ms
		// later through a Handler on the calling thread's looper.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			CustomToast.showToast(getActivity(),
					R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		} else {
			initProgressDialog();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getGrowthDiaryData();

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	/**
	 * Always fetches page 1. afterGetData clears the list and tears down the adapter, so the
	 * response replaces the list instead of adding to it.
	 */
	private void getGrowthDiaryData() {
		page = 1;
		task = new GetGrowthTask(
				initData(page, saveDataToSharePrefernce.getMemberId()),
				"http://api.diary-service.example/rest/growthDiary/v1/list");
		callBack = new GetGrowthTask.GrowUpCallBack() {

			@Override
			public void beforeGetData(JSONObject jsonObject) {

			}

			@Override
			public void afterGetData(String string) {
				if (dataList != null && dataList.size() > 0) {
					dataList.clear();
				}
				if (adapter != null && hasRegisted) {
					hasRegisted = false;
					adapter.myOnDestroy();
					adapter = null;
				}
				loadDataFromHttp(string);
			}

			@Override
			public void saveToDB(String string) {
				// saveToDB ends the refresh gesture with code 0 and overwrites the cache with page
				// 1. onHiddenChanged also reaches this when no pull is active.
				pullToRefreshLayout.refreshFinish(0);
				List<GrowItem> dataGrowItems = GrowthRecordDao
						.string2Object(string);
				growthRecordDao.saveGrowthList(dataGrowItems);
			}
		};
		task.setCallBack(callBack);
		task.execute(page);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			CustomToast.showToast(getActivity(),
					R.string.network_unavailable, 1000);
			pullToRefreshLayout.loadmoreFinish(1);
		} else {
			initProgressDialog();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Example: with totalPage 3 and page 3, the "no more data" toast shows; with
					// page 2, page becomes 3 and page 3 is requested. While totalPage is 0, this
					// check never stops a fetch.
					if (totalPage > 0 && page >= totalPage) {
						loadingDialogDismiss();
						Toast.makeText(getActivity(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					} else {
						page++;
						task = new GetGrowthTask(initData(page,
								saveDataToSharePrefernce.getMemberId()),
								"http://api.diary-service.example/rest/growthDiary/v1/list");
						callBack = new GetGrowthTask.GrowUpCallBack() {

							@Override
							public void saveToDB(String string) {
								List<GrowItem> dataGrowItems = GrowthRecordDao
										.string2Object(string);
								// Extra pages are added to the cache with saveMoreGrowth instead
								// of replacing it.
								growthRecordDao.saveMoreGrowth(dataGrowItems);
							}

							@Override
							public void beforeGetData(JSONObject jsonObject) {

							}

							@Override
							public void afterGetData(String string) {
								loadDataFromHttp(string);

							}

						};
						task.setCallBack(callBack);
						task.execute(page);
					}
					// The load-more gesture ends as soon as the task starts, not when its data
					// arrives.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter only if it is still registered, then empties the static list and
		// sets it to null.
		if (adapter != null && hasRegisted) {
			adapter.myOnDestroy();
		}
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Empty hook, called before each network fetch.
	 */
	private void initProgressDialog() {
	}

	/**
	 * Empty counterpart of initProgressDialog, called whenever a load ends or is skipped.
	 */
	private void loadingDialogDismiss() {
	}
	//	初始化头布局（头像.布局等）
	private View getheadView() {
		// Fills the header with the name and avatar from preferences and uses the default drawable
		// when there is no avatar. Tapping the avatar opens the history screen with request code
		// DEL_GROW_DETAIL.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.growth_list_header_thumb, null);
		TextView name_textview = (TextView) headView.findViewById(R.id.name);
		name_textview.setText(saveDataToSharePrefernce.getRealName());
		CircleImageView avator = (CircleImageView) headView.findViewById(R.id.avatar);
		if (saveDataToSharePrefernce.getAvatar() != null) {
			DisplayImageOptions options = ImageUtils.initImgLoaderOptions(getActivity());
			ImageUtils.showImg(saveDataToSharePrefernce.getAvatar(), avator, options);
		} else {
			avator.setImageResource(R.drawable.default_avatar);
		}
		avator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), GrowthHistoryActivity.class)
								.putExtra("memberId", saveDataToSharePrefernce.getMemberId()).putExtra("avatar", saveDataToSharePrefernce.getAvatar())
								.putExtra("realName", saveDataToSharePrefernce.getRealName()),
						DEL_GROW_DETAIL);
			}
		});
		return headView;
	}

	@Override
	public void delete(List<GrowItem> list, int position) {
		// The adapter passes its own list, so the item is removed there and the adapter is rebuilt
		// from dataList.
		list.remove(position);
		showNewView();
	}

	/**
	 * 当Fragment被隐藏或者显示的时候调用 hide();show()方式切换才会调用此方法
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The first time the fragment is shown through show(), a page-1 fetch replaces the list;
		// later shows do nothing.
		if (!hidden) {
			if (isFirst) {
				// 首次显示时加载数据
				getGrowthDiaryData();
				isFirst = false;
			}
		}
	}

	/**
	 * Starts true, so the first onHiddenChanged(false) triggers a fetch.
	 */
	private boolean isFirst = true;
}
