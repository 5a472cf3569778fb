/*
 * Shows the member's point bill as a paged pull-to-refresh list, with the total points passed in
 * by the launching screen shown above it. onCreate builds the views and starts an InitDataTask;
 * its worker thread posts the member id and page number to the point-bill service and parses the
 * rows, and its onPostExecute appends them to goodsList, the same list the inner adapter renders.
 * Pull-down and pull-up wait 2000 ms, then reset or advance page and start another task.
 * result_end tells onPostExecute how to close the pull, and loadGeneration lets a refresh discard
 * results from tasks started before it.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.PointsUser;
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

public class PersonalPointsDetailListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {
	
	private static String TAG = PersonalPointsDetailListActivity.class.getSimpleName();
	
	private String memberType = "";
	private RelativeLayout headerLayout;
	private TextView title;
	private PullToRefreshLayout refresh_rl_activities;
	private PullableListView activities_list;
	private PersonalPointsDetailAdapter personalPointDetailAdaper;
	private SaveDataToSharePrefernce toSharePrefernce;
	private RelativeLayout rl_no_data;
	/**
	 * The adapter holds this same list object, so rows appear only after they are added here and
	 * notifyDataSetChanged runs; it is changed only in onPostExecute and the pull handlers.
	 */
	private List<PointsUser> goodsList = new ArrayList<PointsUser>();
	private RelativeLayout points_all;
	private TextView personal_points_point;
	
	/**
	 * One-based page sent as pageNumber: onRefresh resets it to 1, onLoadMore raises it, and
	 * getPointsGifts lowers it again when a fetch fails.
	 */
	private int page = 1;
	/**
	 * Taken from the last successful response; it stays 0 until then, so a pull-up before any
	 * success (page 2 > 0) ends at once without a request.
	 */
	private int totalPages;
	/**
	 * Pull outcome codes: 0 before any pull, 1 set before a pull starts a task, 2 after a failed
	 * response, 3 when no pages remain.
	 */
	private int result_end = 0;
	private JSONArray rowsArray;
	private String goodsResultString = "";
	private String allpoints = "";
	/**
	 * Written by the worker thread in getPointsGifts and picked up by the task that called it.
	 */
	private List<PointsUser> loadedRows;
	/**
	 * Raised by each pull-down refresh; every InitDataTask records the value current when it was
	 * created.
	 */
	private int loadGeneration = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_myactivities);
		toSharePrefernce = new SaveDataToSharePrefernce(PersonalPointsDetailListActivity.this);
		// Shown as is in personal_points_point; this screen does not total the rows itself.
		allpoints = getIntent().getStringExtra("allpoints");
		initView();
		// First load runs with result_end 0, so onPostExecute adds rows but leaves the pull layout
		// and no-data view alone.
		InitDataTask initDataTask = new InitDataTask();
		initDataTask.execute();
	}
	
	private void initView(){
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout)findViewById(R.id.headerLayout);
		// Any case of "teacher" switches the header to the teacher colour; other member types keep
		// the layout default.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		title = (TextView)findViewById(R.id.title);
		title.setText("积分明细");
		rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
		points_all = (RelativeLayout)findViewById(R.id.points_all);
		points_all.setVisibility(View.VISIBLE);
		personal_points_point = (TextView)findViewById(R.id.personal_points_point);
		personal_points_point.setText(allpoints);
		refresh_rl_activities = (PullToRefreshLayout)findViewById(R.id.refresh_rl_activities);
		refresh_rl_activities.setOnRefreshListener(this);
		activities_list = (PullableListView)findViewById(R.id.activities_list);
		personalPointDetailAdaper = new PersonalPointsDetailAdapter(this, goodsList);
		activities_list.setAdapter(personalPointDetailAdaper);
		activities_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
				
	}
	
	public void back(View view){
		finish();
	}
	
	/**
	 * Runs on the InitDataTask worker thread. It collects the page's rows in loadedRows, which the
	 * task appends to goodsList on the main thread. The page settings go in a nested "page"
	 * object next to memberId.
	 */
	private void getPointsGifts(){
		// A new list on each call means a task's rows reference is not altered by a later fetch.
		loadedRows = new ArrayList<PointsUser>();
		JSONObject jsonObject = new JSONObject();
		JSONObject pageJsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", toSharePrefernce.getMemberId());
			pageJsonObject.put("pageNumber", page);
			pageJsonObject.put("pageSize", 12);
			jsonObject.put("page", pageJsonObject);
			HttpUitls httpUitls = new HttpUitls("http://points-service.example/rest/pointBill/v1/pointList", "post", jsonObject);
			goodsResultString = httpUitls.postToHttp();
			Log.i(TAG, "getPointsGifts()==>"+goodsResultString);
		} catch (JSONException e) {}
		// A null response adds no rows and leaves result_end alone, but still steps page back.
		if(goodsResultString!=null){
			try {
				JSONObject resultObject = new JSONObject(goodsResultString);
				int resultCode =  resultObject.getInt("resultCode");
				// Any non-zero resultCode marks a failure and steps page back so the next pull-up
				// asks for the same page again: page 3 fails, page becomes 2, and the next
				// load-more requests 3 again.
				if(resultCode==0){
					totalPages =  resultObject.getJSONObject("page").getInt("totalPages");
					rowsArray = resultObject.getJSONArray("rows");
					for(int i=0; i<rowsArray.length(); i++){
						PointsUser ponintGiftGoods = new PointsUser();
						JSONObject rowjJsonObject = rowsArray.getJSONObject(i);
						// Missing keys become empty strings, so the adapter never sets null text
						// from a partial row.
						ponintGiftGoods.setRealName(rowjJsonObject.has("realName") ? rowjJsonObject.getString("realName"): "");
						ponintGiftGoods.setPoint(rowjJsonObject.has("point") ? rowjJsonObject.getString("point"): "");
						ponintGiftGoods.setPointSourceName(rowjJsonObject.has("pointSourceName") ? rowjJsonObject.getString("pointSourceName"): "");
						ponintGiftGoods.setCreateDate(rowjJsonObject.has("createDate") ? rowjJsonObject.getString("createDate"): "");
												
						loadedRows.add(ponintGiftGoods);
					}
				}else{
					result_end = 2;
					if(page>1){
						page--;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops rows parsed before the error so a malformed response appends nothing.
				loadedRows.clear();
				result_end = 2;
				if(page>1){
					page--;
				}
			}
		}else if(page>1){
			page--;
		}
	}
	
	class InitDataTask extends AsyncTask<String, String, String>{
		
		/**
		 * The initializer runs when the task is constructed, before execute, so it captures the
		 * generation of the pull that created it.
		 */
		private final int generation = loadGeneration;
		private List<PointsUser> rows;
		
		@Override
        protected String doInBackground(String... params) {
			getPointsGifts();				
			// Keeps this fetch's list so onPostExecute appends exactly these rows.
			rows = loadedRows;
            return null;
        }
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after the background fetch. The adapter holds goodsList
			// itself, so the fetched rows are added here before notifying. Value 1 ends the
			// pull with code 0 and hides the no-data view, and 2 ends it with code 5 plus the
			// no-data view. Any other value, such as 0 on the first load, leaves the layout as it is.
			if(generation != loadGeneration){
				return;
			}
			goodsList.addAll(rows);
			personalPointDetailAdaper.notifyDataSetChanged();
			if(result_end==1){
				refresh_rl_activities.refreshFinish(0);
				rl_no_data.setVisibility(View.GONE);
			}else if(result_end==2){
				refresh_rl_activities.refreshFinish(5);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Offline pulls show a toast and end with code 1 without touching page or starting a task.
		if (!NetWorkUtil.isNetworkAvailable(PersonalPointsDetailListActivity.this)) {
			CustomToast.showToast(PersonalPointsDetailListActivity.this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		}else{
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Raising loadGeneration before the new task is built makes it the only task
					// whose result counts; clearing and notifying empties the list at once, and
					// result_end 1 makes a successful reload end the pull with code 0.
					page = 1;
					loadGeneration++;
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
		if (!NetWorkUtil.isNetworkAvailable(PersonalPointsDetailListActivity.this)) {
			CustomToast.showToast(PersonalPointsDetailListActivity.this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		}else{
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Page is raised first and then checked: with totalPages 3 and page 3, page
					// becomes 4 > 3, so the pull ends with code 5 and a "暂无更多数据" toast, with no
					// request.
					page++;
					if(page>totalPages){
						result_end = 3;
						refresh_rl_activities.refreshFinish(5);
						Toast.makeText(PersonalPointsDetailListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					}else{
						// Set before the task starts so a successful fetch ends the pull with code
						// 0 in onPostExecute.
						result_end = 1;
						InitDataTask initDataTask = new InitDataTask();
						initDataTask.execute();
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	class PersonalPointsDetailAdapter extends BaseAdapter{
		
		private Context context;
		private LayoutInflater inflater;
		private List<PointsUser> pointDtetailList;
		
		
		/**
		 * Keeps the activity's list object rather than a copy, so changes to goodsList show up
		 * after notifyDataSetChanged.
		 */
		public PersonalPointsDetailAdapter(Context context, List<PointsUser> goodsList) {
			super();
			this.context = context;
			pointDtetailList = goodsList; 
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pointDtetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return pointDtetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks here rely on position only.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The fresh holder is used only for new views; a reused view replaces it with the
			// holder stored in its tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_personal_pointsdetail, null);
				holder.personal_point_pointsourcename = (TextView)convertView.findViewById(R.id.personal_point_pointsourcename);//积分来源
				holder.personal_points_point = (TextView)convertView.findViewById(R.id.personal_points_point);//积分
				holder.personal_point_creatdate = (TextView)convertView.findViewById(R.id.personal_point_creatdate);//创建时间
				convertView.setTag(holder);
			}else{
				holder =  (ViewHolder) convertView.getTag();
			}
			// Skips binding when the list is empty, leaving the row's existing text.
			if(pointDtetailList.size()>0){
				holder.personal_point_pointsourcename.setText(pointDtetailList.get(position).getPointSourceName());
				holder.personal_points_point.setText(pointDtetailList.get(position).getPoint());
				holder.personal_point_creatdate.setText(pointDtetailList.get(position).getCreateDate());
			}
			return convertView;
		}
		
		public class ViewHolder {
			TextView personal_point_pointsourcename;
			TextView personal_points_point;
			TextView personal_point_creatdate;
		}
	}
}
