/*
 * Shows the signed-in member's list of activities for their school, fetched in one request and
 * shown in a pull-to-refresh list. onCreate and both pull gestures start an InitDataTask. Its
 * background step fetches and parses the rows and passes the parsed items to the main thread to
 * replace the list. Its onPostExecute then redraws the list and ends the pull according to
 * result_end. rowsArray keeps the raw JSON rows so a tapped position can send its full row to the
 * detail screen, and result_end is set by the gesture handlers before a load, may be changed by
 * the task, and is read when the task ends.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.PersonalActivitiesAdaper;
import com.ixnebex.iyoumi.domain.PersonalActivity;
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
 * 我的活动列表
 * 
 */

public class PersonalMyActivitiesActivity extends Activity implements PullToRefreshLayout.OnRefreshListener{
	private static String TAG = PersonalMyActivitiesActivity.class.getSimpleName();
	private RelativeLayout headerLayout;//头部布局
	private SaveDataToSharePrefernce toSharePrefernce;
	private String memberType = "";//记录用户身份
	//活动列表
	private PersonalActivitiesAdaper personalActivitiesAdaper;
	private PullableListView activities_list;
	/**
	 * Handed to the adapter in initView; loads change it in place with clear and addAll on the
	 * main thread instead of assigning a new list.
	 */
	private List<PersonalActivity> activitiesList = new ArrayList<PersonalActivity>();
	/**
	 * Raw rows of the last successful answer, in the same order as activitiesList, so a list
	 * position indexes the matching JSON row on click.
	 */
	private JSONArray rowsArray;
	private PullToRefreshLayout refresh_rl_activities;
	private RelativeLayout rl_no_data;//暂无数据页面
	private int page = 1;
	private int totalPages;//总页数
	/**
	 * Stays 0 for the first load from onCreate, so onPostExecute then touches neither the pull nor
	 * the no-data view; each pull gesture sets it to 1 before its load.
	 */
	private int result_end = 0;//1结束刷新  2没有数据
	private String actitiesinfoString = "";
	//test
    private String jsonString = "{\"resultCode\":0,\"resultMessage\":\"获取应用分类清单成功！\",\"rows\":[{\"id\":3,\"name\":\"新闻\",\"description\":\"新闻\",\"appCategoryLogoUrl\":\"http://203.0.113.10:8080/PreschoolEdu/upload/image/201509/8f2f4a1a-05ac-4484-9101-202d5ae4c789.png\"},{\"id\":1,\"name\":\"教育\",\"description\":\"教育\",\"appCategoryLogoUrl\":\"http://203.0.113.10:8080/PreschoolEdu/upload/image/201509/fcf83bce-f425-4d51-a764-b2afd54a77b9.png\"}],\"page\":{\"pageNumber\":1,\"totalPages\":1}}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_myactivities); 
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		initView();
		InitDataTask initDataTask = new InitDataTask();
		initDataTask.execute();
	}

	/**初始化布局
	 */
	private void initView() {
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout)findViewById(R.id.headerLayout);
		// The comparison ignores case; any value other than teacher keeps the layout's default bar
		// colour.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
		refresh_rl_activities = (PullToRefreshLayout)findViewById(R.id.refresh_rl_activities);
		refresh_rl_activities.setOnRefreshListener(this);
		activities_list = (PullableListView)findViewById(R.id.activities_list);
		personalActivitiesAdaper = new PersonalActivitiesAdaper(this, activitiesList);
		activities_list.setAdapter(personalActivitiesAdaper);
		activities_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//跳转礼包详情
				Intent intent = new Intent();
				try {
					// The row goes over as JSON text under the key the detail screen reads; a row
					// that cannot be fetched ends in the catch and nothing opens.
					intent.putExtra("activityJsonObject", rowsArray.getJSONObject(position).toString());
					intent.setClass(PersonalMyActivitiesActivity.this, PersonalMyActivitiesDetailActivity.class);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	/**back事件
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**请求我的活动列表数据，并解析
	 * 
	 */
	private void getActivities() {
		HttpUitls httpUitls = new HttpUitls();
		// Blocking GET, run only from doInBackground; the school id from preferences is appended
		// to the path. When getHttp returns null nothing below runs, so the list, rowsArray and
		// result_end keep their values.
		actitiesinfoString = httpUitls.getHttp("http://www.schoolapp.example/rest/coupon/v1/list/"+ toSharePrefernce.getDictSchoolId(), null);
		if (actitiesinfoString != null) {
			JSONObject resultObject = null;
			try {
				resultObject = new JSONObject(actitiesinfoString);
				int resultCode = resultObject.getInt("resultCode");
				if (resultCode == 0) {
					// Replaced here on the worker thread, before the new list reaches the main
					// thread.
					rowsArray = resultObject.getJSONArray("rows");
					final List<PersonalActivity> loaded = new ArrayList<PersonalActivity>();
					for (int i = 0; i < rowsArray.length(); i++) {
						PersonalActivity personalActivity = new PersonalActivity();
						// Each missing field becomes a single space, so every item gets non-null
						// strings; the hasExpired text goes into the status slot.
						personalActivity.setActivity_title(rowsArray.getJSONObject(i).has("name")?rowsArray.getJSONObject(i).getString("name"):" ");
						personalActivity.setActivity_status(rowsArray.getJSONObject(i).has("hasExpired")?rowsArray.getJSONObject(i).getString("hasExpired"):" ");
						personalActivity.setActivity_imgurl(rowsArray.getJSONObject(i).has("couponConver")?rowsArray.getJSONObject(i).getString("couponConver"):" ");
						personalActivity.setActivity_participate_date(rowsArray.getJSONObject(i).has("beginDate")?rowsArray.getJSONObject(i).getString("beginDate"):" ");
						personalActivity.setActivity_date(rowsArray.getJSONObject(i).has("endDate")?rowsArray.getJSONObject(i).getString("endDate"):" ");
						loaded.add(personalActivity);
					}
					// 列表数据只在主线程改动。服务器一次返回全部活动，所以每次加载都替换列表
					runOnUiThread(new Runnable() {
						public void run() {
							activitiesList.clear();
							activitiesList.addAll(loaded);
						}
					});
				} else {
					// A non-zero resultCode keeps any rows already in the list, flags the no-data
					// state and ends the pull.
					result_end = 2;//没有数据定义为2
				}
			} catch (JSONException e) {
				// Malformed text or a missing resultCode or rows key lands here; result_end keeps
				// the value set by the gesture, so onPostExecute treats the pull as a normal end.
				e.printStackTrace();
			}
		}
	}

	class InitDataTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			getActivities();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "getActivities()==>"+actitiesinfoString);
			// Runs on the main thread after the background step and redraws from activitiesList.
			personalActivitiesAdaper.notifyDataSetChanged();
			// Value 1 ends the pull and hides the no-data view; value 2 ends it with a different
			// code and shows that view.
			if (result_end == 1) {
				refresh_rl_activities.refreshFinish(0);
				rl_no_data.setVisibility(View.GONE);
			}else if (result_end == 2) {
				refresh_rl_activities.refreshFinish(5);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	/**刷新事件(下拉)
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Without a network no request is made; the toast shows for 1000 ms and the pull ends at
		// once with code 1.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		} else {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Runs 2000 ms after the gesture. Emptying and redrawing first leaves a blank
					// list during the fetch, and result_end 1 lets onPostExecute end the pull
					// after a successful load.
					page = 1;
					activitiesList.clear();
					personalActivitiesAdaper.notifyDataSetChanged();
					result_end = 1;
					InitDataTask initDataTask = new InitDataTask();
					initDataTask.execute();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
	/**刷新事件(上拉)
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		} else {
			// 上拉加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Unlike pull-down, the rows stay shown until the answer replaces them.
					result_end = 1;
					// The same task as pull-down: it fetches the whole list again and replaces it,
					// so this gesture reloads rather than appending a further page.
					InitDataTask initDataTask = new InitDataTask();
					initDataTask.execute();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
