/*
 * Shows the announcements of the school whose dictSchoolId is stored in the "loginResult"
 * preferences, ten per page, with pull-to-refresh and load-more. Every fetch goes through
 * getAnnouceSummary, which posts on a new thread and passes the response to a Handler that appends
 * the rows to item and rebinds the adapter. The action string given to it decides whether the pull
 * gesture is ended, whether the list is cleared first, and whether page is stepped back on
 * failure. Tapping a row opens the detail screen with that row's "id".
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AnnouncementAdapter;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAnnouncementActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {
	private static final String TAG = "SchoolAnnouncementActivity";
	public SharedPreferences sPreferences;
	private PullableListView announceList;
	private AnnouncementAdapter announceAdapter;
	// 定义线程。来改变UI
	private Handler getAnnounceHandler;
	private Runnable getAnnounceRunnable;
	private String resultString = "";
	private String idString = "";
	private Intent intent;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	private RelativeLayout headerLayout;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Updated from every successful response, so load-more compares against the latest count; it
	 * is 0 until the first response arrives.
	 */
	private int totalPages;
	/**
	 * Raw rows as returned by the server, in display order; the click handler indexes it directly
	 * by list position.
	 */
	private List<JSONObject> item;
	private int page = 1;
	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixnebex.iyoumi.R.layout.activity_school_announcement);
		sPreferences = getSharedPreferences("loginResult", Context.MODE_PRIVATE);
		headerLayout = (RelativeLayout) findViewById(com.ixnebex.iyoumi.R.id.school_announcement_navigation);
		// Teachers get a different top bar color; a missing value reads as "noValue" and keeps the
		// layout's own background.
		memberType = sPreferences.getString("memberType", "noValue");
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view_parenting);
	// 公告内容的Listview
		announceList = (PullableListView) findViewById(R.id.announce_list);
		pullToRefreshLayout.setOnRefreshListener(this);
		page = 1;
		item = new ArrayList<JSONObject>();
		// "loaddata" is the initial load: on success it appends without clearing, and on any
		// outcome it leaves the pull layout alone and does not touch page.
		getAnnouceSummary(page, "loaddata");
		announceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent();
				try {
					// The row's own "id" field is what the detail screen receives; a row without
					// one throws and the tap does nothing.
					idString = item.get(position).getString("id");
					Log.e("onItemClick", idString);
					intent.putExtra("id", idString);
					intent.setClass(SchoolAnnouncementActivity.this, AnnouncementDetailActivity.class);
					Log.i("announceList", idString.toString());
					startActivityForResult(intent, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 向服务器发送请求公告数据
	public void getAnnouceSummary(final int page, final String action) {
		// The request sends pageNumber as a string and pageSize as the number 10, with the school
		// id defaulting to "noValue" when none is saved.
		getAnnounceRunnable = new Runnable() {
			@Override
			public void run() {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("dictSchoolId", sPreferences.getString("dictSchoolId", "noValue"));
					JSONObject pageObject = new JSONObject();
					pageObject.put("pageNumber", page + "");
					pageObject.put("pageSize", 10);
					jsonObject.put("page", pageObject);
					HttpUitls httpUitls = new HttpUitls("http://www.app-server.example/rest/announcement/v1/summary", "POST", jsonObject);
					resultString = httpUitls.postToHttp();
					Bundle data = new Bundle();
					Message msg = new Message();
					data.putString("result", resultString);
					msg.setData(data);
					// The runnable reads getAnnounceHandler only when it sends, which is why the
					// field is assigned below before the thread starts; if another call reassigns
					// it first, that call's handler gets this result with its own action.
					getAnnounceHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		getAnnounceHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				resultString = data.getString("result", "");
				try {
					jsonObject = new JSONObject(resultString);
					String resultCode = jsonObject.get("resultCode").toString();
					Log.i("zuixingonggao", resultString);
					if (resultCode.equalsIgnoreCase("0")) {
						// Only refresh and load-more come from a pull gesture, so only they end
						// it; "loaddata" skips this.
						if (action.equals("onRefresh") || action.equals("onLoadMore")) {
							pullToRefreshLayout.refreshFinish(0);
						}

						jsonArray = jsonObject.getJSONArray("rows");
						totalPages = jsonObject.getJSONObject("page").getInt("totalPages");
						// A refresh keeps the old rows until page 1 arrives, then clears and
						// refills; load-more just appends.
						if (action.equals("onRefresh")) {
							item.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							item.add(jsonArray.getJSONObject(i));
						}
						showView(item);
					} else {
						if (action.equals("onRefresh") || action.equals("onLoadMore")) {
							pullToRefreshLayout.refreshFinish(1);
						}
						if (action.equals("onLoadMore")) {
							// The page parameter shadows the field, so this writes the field: a
							// failed load-more of page 3 puts it back to 2 so the next pull asks
							// for 3 again.
							SchoolAnnouncementActivity.this.page = page - 1;
						}
						// A response without "resultMessage" throws here and ends up in the catch
						// below.
						Toast.makeText(SchoolAnnouncementActivity.this, jsonObject.get("resultMessage").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (action.equals("onLoadMore")) {
						SchoolAnnouncementActivity.this.page = page - 1;
					}
					if (action.equals("onRefresh") || action.equals("onLoadMore")) {
						pullToRefreshLayout.refreshFinish(1);
					}
				}
			}
		};
		new Thread(getAnnounceRunnable).start();
	}

	/**
	 * 返回按钮的点击事件
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	// 将jsonobject添加到listview
	private void showView(List<JSONObject> listArrays) {
		// The adapter is built once around item; later calls pass the same list to updateView.
		if (announceAdapter == null) {
			announceAdapter = new AnnouncementAdapter(SchoolAnnouncementActivity.this, listArrays);
			announceList.setAdapter(announceAdapter);
		} else {
			announceAdapter.updateView(listArrays);
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

		if (!NetWorkUtil.isNetworkAvailable(SchoolAnnouncementActivity.this)) {
			CustomToast.showToast(SchoolAnnouncementActivity.this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);

		} else {

			// The page reset and the fetch run in a message delivered 2000 ms later; "onRefresh"
			// makes the handler clear item before adding page 1.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 加载操作
					page = 1;
					getAnnouceSummary(page, "onRefresh");
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(SchoolAnnouncementActivity.this)) {
			CustomToast.showToast(SchoolAnnouncementActivity.this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);

		} else {
			// Page is increased before the check and stays increased past the last page. With totalPages 2 and page
			// 2, it becomes 3 > 2, and only a refresh resets it to 1.
			page++;
			if (page > totalPages) {
				Toast.makeText(SchoolAnnouncementActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.refreshFinish(5);

			} else {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// 加载操作
						getAnnouceSummary(page, "onLoadMore");

					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

}
