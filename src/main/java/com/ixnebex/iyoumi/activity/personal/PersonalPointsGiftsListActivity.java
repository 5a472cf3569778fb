/*
 * Lists point-redeemable gifts in a paged pull-to-refresh list and opens a gift's detail screen on
 * tap. onCreate wires the views and starts an InitDataTask; its worker thread posts pageNumber and
 * pageSize to the gift-list service and parses each row into a PointsGiftGoods, and its
 * onPostExecute appends them to goodsList, the list PersonalPointsGiftsListAdapter was built with.
 * Pull-down and pull-up wait 2000 ms before resetting or advancing page and starting another task,
 * with result_end telling onPostExecute how to end the pull.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.PersonalPointsGiftsListAdapter;
import com.ixnebex.iyoumi.domain.PointsGiftGoods;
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

public class PersonalPointsGiftsListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {
	
	private static String TAG = PersonalPointsGiftsListActivity.class.getSimpleName();
	
	private String memberType = "";
	private RelativeLayout headerLayout;
	private TextView title;
	private PullToRefreshLayout refresh_rl_activities;
	private PullableListView activities_list;
	private PersonalPointsGiftsListAdapter personalPointDetailAdaper;
	private SaveDataToSharePrefernce toSharePrefernce;
	private RelativeLayout rl_no_data;
	/**
	 * Shared with the adapter and indexed by the click handler, so a row's position maps straight
	 * to its gift.
	 */
	private List<PointsGiftGoods> goodsList = new ArrayList<PointsGiftGoods>();
	
	/**
	 * One-based page sent as pageNumber; onRefresh resets it to 1 and onLoadMore raises it.
	 */
	private int page = 1;
	/**
	 * Stays 0 until a successful response, so a pull-up before then ends without a request.
	 */
	private int totalPages;
	/**
	 * 0 before any pull, 1 set before a pull starts a task, 2 after a non-zero resultCode, 3 when
	 * no pages remain.
	 */
	private int result_end = 0;
	private JSONArray rowsArray;
	private String goodsResultString = "";
	private List<PointsGiftGoods> loadedRows;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_myactivities);
		toSharePrefernce = new SaveDataToSharePrefernce(PersonalPointsGiftsListActivity.this);
		initView();
		InitDataTask initDataTask = new InitDataTask();
		initDataTask.execute();
	}
	
	private void initView(){
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout)findViewById(R.id.headerLayout);
		// Any case of "teacher" switches the header to the teacher colour.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		title = (TextView)findViewById(R.id.title);
		title.setText("积分兑换好礼");
		rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
		refresh_rl_activities = (PullToRefreshLayout)findViewById(R.id.refresh_rl_activities);
		refresh_rl_activities.setOnRefreshListener(this);
		activities_list = (PullableListView)findViewById(R.id.activities_list);
		personalPointDetailAdaper = new PersonalPointsGiftsListAdapter(this, goodsList);
		activities_list.setAdapter(personalPointDetailAdaper);
		activities_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The gift's id string from the row's "id" key is all the detail screen receives.
				intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
				intent.setClass(PersonalPointsGiftsListActivity.this, PersonalPointsGoodsDetailActivity.class);
				startActivity(intent);
			}
		});
				
	}
	
	public void back(View view){
		finish();
	}
	
	/**
	 * Runs on the InitDataTask worker thread; the task appends its rows to goodsList on the main
	 * thread. Unlike the point bill, the request sends no member id, and pageNumber and pageSize
	 * sit at the top level.
	 */
	private void getPointsGifts(){
		// A new list on each call keeps each task's rows separate from later fetches.
		loadedRows = new ArrayList<PointsGiftGoods>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pageNumber", page);
			jsonObject.put("pageSize", 12);
			HttpUitls httpUitls = new HttpUitls("http://points-service.example/rest/giftItem/v1/list", "post", jsonObject);
			goodsResultString = httpUitls.postToHttp();
			Log.i(TAG, "getPointsGifts()==>"+goodsResultString);
		} catch (JSONException e) {}
		// A null response adds no rows and leaves page and result_end unchanged.
		if(goodsResultString!=null){
			try {
				JSONObject resultObject = new JSONObject(goodsResultString);
				int resultCode =  resultObject.getInt("resultCode");
				// A non-zero resultCode sets result_end 2, which shows the no-data view; page
				// keeps its value here.
				if(resultCode==0){
					totalPages =  resultObject.getJSONObject("page").getInt("totalPages");
					rowsArray = resultObject.getJSONArray("rows");
					for(int i=0; i<rowsArray.length(); i++){
						PointsGiftGoods ponintGiftGoods = new PointsGiftGoods();
						JSONObject rowjJsonObject = rowsArray.getJSONObject(i);
						// Missing keys become empty strings, so every field of a parsed gift is
						// non-null.
						ponintGiftGoods.setGoods_id(rowjJsonObject.has("id") ? rowjJsonObject.getString("id"): "");
						ponintGiftGoods.setGoods_giftName(rowjJsonObject.has("giftName") ? rowjJsonObject.getString("giftName"): "");
						ponintGiftGoods.setGoods_price(rowjJsonObject.has("price") ? rowjJsonObject.getString("price"): "");
						ponintGiftGoods.setGoods_point(rowjJsonObject.has("point") ? rowjJsonObject.getString("point"): "");
						ponintGiftGoods.setGoods_imgpath(rowjJsonObject.has("image") ? rowjJsonObject.getString("image"): "");
						ponintGiftGoods.setGoods_createDate(rowjJsonObject.has("createDate") ? rowjJsonObject.getString("createDate"): "");
						ponintGiftGoods.setGoods_maxbuynum(rowjJsonObject.has("id") ? rowjJsonObject.getString("id"): "");
						ponintGiftGoods.setGoods_quantity(rowjJsonObject.has("quantity") ? rowjJsonObject.getString("quantity"): "");
											
						loadedRows.add(ponintGiftGoods);
					}
				}else{
					result_end = 2;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	class InitDataTask extends AsyncTask<String, String, String>{
		private List<PointsGiftGoods> rows;
		
		@Override
        protected String doInBackground(String... params) {
			getPointsGifts();				
			// Keeps this fetch's list for onPostExecute on the main thread.
			rows = loadedRows;
            return null;
        }
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// After a refresh the list was cleared first, so it then holds only the reloaded first
			// page.
			goodsList.addAll(rows);
			personalPointDetailAdaper.notifyDataSetChanged();
			// Code 1 ends the pull with 0 and 2 ends it with 5 plus the no-data view; 0 from the
			// first load leaves the layout as it is.
			if(result_end==1){
				refresh_rl_activities.refreshFinish(0);
			}else if(result_end==2){
				refresh_rl_activities.refreshFinish(5);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Offline pulls show a toast and end with code 1 without touching page or starting a task.
		if (!NetWorkUtil.isNetworkAvailable(PersonalPointsGiftsListActivity.this)) {
			CustomToast.showToast(PersonalPointsGiftsListActivity.this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		}else{
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Clearing and notifying before the fetch empties the list at once, and
					// result_end 1 makes a successful reload end the pull with code 0.
					page = 1;
					goodsList.clear();
					personalPointDetailAdaper.notifyDataSetChanged();
					result_end = 1;
					InitDataTask initDataTask = new InitDataTask();
					initDataTask.execute();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(PersonalPointsGiftsListActivity.this)) {
			CustomToast.showToast(PersonalPointsGiftsListActivity.this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		}else{
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Page is raised first and then checked: with totalPages 2 and page 2, page
					// becomes 3 > 2, so the pull ends with code 5 and a "暂无更多数据" toast, with no
					// request.
					page++;
					if(page>totalPages){
						result_end = 3;
						refresh_rl_activities.refreshFinish(5);
						Toast.makeText(PersonalPointsGiftsListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					}else{
						result_end = 1;
						InitDataTask initDataTask = new InitDataTask();
						initDataTask.execute();
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
