/*
 * Lists the apps of one category for the signed-in member and lets the member delete one through a
 * long-press context menu. On each resume an AppListTask fetches the list and reports back through
 * successDelegate or errorDelegate. A success stores the rows in rowsArray and rebuilds the
 * adapter, which also attaches the long-click listener. rowsArray is the shared state: the
 * position chosen in the context menu is used to find the row to delete in it. loadAppList and the
 * delete call use a worker thread that hands its reply to a UI-thread Handler.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.RecommendationListAdapter;
import com.ixnebex.iyoumi.task.AppListTask;
import com.ixnebex.iyoumi.utils.H5AppHelper;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.LoadingDilalog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationActivity extends Activity implements AppListTask.AppListDelegate {
	private RecommendationListAdapter recommendationListAdapter;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private ListView recommendationList;
	private Handler deleteAppHandler;
	private JSONArray rowsArray;
	private RelativeLayout noDataLayout;
	private boolean isHasApp;
	private LoadingDilalog pDialog;
	int appCategoryId;
	private Handler loadAppListHandler;
	private RelativeLayout headerLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendation);
		H5AppHelper.getInstance();
		initView();
		// appCategoryId is read after initView but before onResume, which is the first place it is
		// used. A missing extra gives 0.
		appCategoryId = getIntent().getIntExtra("appCategoryId", 0);
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again on every resume, so coming back from another screen reloads
		// it.
		loadAppListTask(appCategoryId);
	}


	private void loadAppListTask(int appCategoryId) {
		// pDialog is null when initView found no network, and it is passed to the task as it is.
		AppListTask appListTask = new AppListTask(this,pDialog);
		appListTask.setAppCategoryId(appCategoryId);
		appListTask.setAppListDelegate(this);
		appListTask.execute();
	}

	private void initView() {
		headerLayout  =(RelativeLayout) findViewById(R.id.recommendation_navigation);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(RecommendationActivity.this);
		if(saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		
		// The loading dialog is shown only when the network is available. Without network only a
		// toast appears and pDialog stays null.
		if (NetWorkUtil.isNetworkAvailable(RecommendationActivity.this)) {
			pDialog = new LoadingDilalog(RecommendationActivity.this);
			pDialog.show();
		} else {
			Toast.makeText(RecommendationActivity.this, R.string.network_anomalies, Toast.LENGTH_LONG).show();
		}
		recommendationList = (ListView) findViewById(R.id.recommendation_list);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_hint);
	}

	protected void loadAppList() {
		Runnable loadAppLisRunnable = new Runnable() {
			@Override
			public void run() {
				// The request body asks for the first page of 12, with the member, the category
				// from the intent extra, the platform and the school.
				JSONObject paramObject = new JSONObject();
				JSONObject pageObject = new JSONObject();
				try {
					pageObject.put("pageNumber", 1);
					pageObject.put("pageSize", 12);
					paramObject.put("memberId", saveDataToSharePrefernce.getMemberId());
					paramObject.put("appCategoryId", getIntent().getIntExtra("appCategoryId", 0));
					paramObject.put("operatingSystem", "android");
					paramObject.put("schoolId", saveDataToSharePrefernce.getDictSchoolId());
					paramObject.put("page", pageObject);
					HttpUitls httpUitls = new HttpUitls("http://api.school-service.example/rest/app/v1/list", "POST", paramObject);
					String resultString = httpUitls.postToHttp();
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", resultString);
					msg.setData(bundle);
					// The runnable reads loadAppListHandler when it runs, and that field is
					// assigned below before the thread starts.
					loadAppListHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		loadAppListHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String resultString = bundle.getString("result");
				try {
					// Only resultCode 0 updates the list. Other codes and parse errors leave the
					// screen as it was.
					JSONObject jsonObject = new JSONObject(resultString);
					int resultCode = jsonObject.getInt("resultCode");
					if (resultCode == 0) {
						rowsArray = jsonObject.getJSONArray("rows");
						initRecommendationAdapter(rowsArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		new Thread(loadAppLisRunnable).start();
	}

	private void initRecommendationAdapter(JSONArray appListArray) {
		// A new adapter is created on every call, so the list shows whatever rowsArray holds at
		// that moment.
		recommendationListAdapter = new RecommendationListAdapter(this, appListArray);
		recommendationList.setAdapter(recommendationListAdapter);
		// The long-click listener is attached here, so long presses do nothing until the first
		// list arrives.
		recommendationList.setOnItemLongClickListener(recommendationListItemLongClick);

	}

	public AdapterView.OnItemClickListener recommendationListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			JSONObject appObject;
			try {
				// The position indexes rowsArray, and the row is passed to AppDetailActivity as a
				// JSON string.
				appObject = rowsArray.getJSONObject(position);
				Intent intent = new Intent();
				intent.putExtra("appObj", appObject.toString());
				intent.setClass(RecommendationActivity.this, AppDetailActivity.class);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	public AdapterView.OnItemLongClickListener recommendationListItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Installs the context menu builder on the list at the time of the press. Returning
			// false lets the list go on to open that context menu instead of consuming the press.
			recommendationList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
					// Item ids 0 and 1 are the values matched in onContextItemSelected.
					menu.add(0, 0, 0, "取消");
					menu.add(0, 1, 0, "删除");
				}
			});
			return false;
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter's item id for the pressed position, narrowed to int, is what getDeleteApp
		// uses as an index into rowsArray.
		final int longPosition = (int) recommendationListAdapter.getItemId(menuInfo.position);
		switch (item.getItemId()) {
		case 0:// 取消
			break;
		case 1:// 删除
			getDeleteApp(longPosition);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	protected void getDeleteApp(final int position) {
		Runnable deleteAppRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The delete path is built from the row's id and the member id, and it is sent
					// as a GET with no body.
					String urlString = "http://api.school-service.example/rest/appUser/v1/deleteUserApp/" + rowsArray.getJSONObject(position).getInt("id") + "/" + saveDataToSharePrefernce.getMemberId();
					HttpUitls httpUitls = new HttpUitls();
					String resultString = httpUitls.getHttp(urlString, null);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", resultString);
					msg.setData(bundle);
					deleteAppHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		deleteAppHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String resultString = bundle.getString("result");
				try {
					JSONObject jsonObject = new JSONObject(resultString);
					int resultCode = jsonObject.getInt("resultCode");
					if (resultCode == 0) {
						Toast.makeText(RecommendationActivity.this, jsonObject.getString("resultMessage"), Toast.LENGTH_SHORT).show();
						// On success the adapter is rebuilt from the rowsArray already held,
						// without fetching again.
						initRecommendationAdapter(rowsArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(deleteAppRunnable).start();
	}

	/**
	 * 点击返回
	 * @param v
	 */
	public void back(View v) {
		finish();
	}



	@Override
	public void successDelegate(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 0) {
				rowsArray = jsonObject.getJSONArray("rows");
				initRecommendationAdapter(rowsArray);
			}else{
				recommendationList.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void errorDelegate() {
		// A failed task also shows the no-data layout.
		recommendationList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
	
}
