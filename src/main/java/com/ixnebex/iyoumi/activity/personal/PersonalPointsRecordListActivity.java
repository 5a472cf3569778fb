/*
 * Shows the member's exchange records, fetched from the server twelve rows per page, with
 * pull-to-refresh and pull-up loading. onCreate builds the views and starts an InitDataTask. The
 * task runs getPointsRecord on a background thread, which posts the current page number, parses
 * each returned row into a PointsUser in loadedRows, and sets totalPages or result_end.
 * onPostExecute then appends those rows on the main thread to goodsList, the same list object the
 * adapter reads, and uses result_end to finish the refresh widget and show or hide the no-data
 * view. onRefresh and onLoadMore wait two seconds, then reset or advance page before starting a
 * new task, so page, totalPages, result_end and loadedRows are shared between the UI thread and
 * each task.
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

/**
 *@declare:我的兑换记录
 */
public class PersonalPointsRecordListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener{
	private static String TAG = PersonalPointsRecordListActivity.class.getSimpleName();
	private RelativeLayout headerLayout;
	private RelativeLayout rl_no_data;
	private RelativeLayout points_all;
	private PullToRefreshLayout refresh_rl_activities;
	private PullableListView activities_list;
	private PersonalPointsDetailAdapter personalPointDetailAdaper;
	private TextView title;
	private String memberType = "";
	private JSONArray rowsArray; // 服务器返回的json原始数据
	private List<PointsUser> goodsList = new ArrayList<PointsUser>();// 兑换记录数据集合
	private int page=1; // 下拉刷新和上拉加载从服务器获取数据的页码
	private int result_end = 0; // 0代表初始状态,1代表上拉刷新或者下拉加载有数据，2代表没有数据，3代表无更多数据
	private SaveDataToSharePrefernce toSharePrefernce;
	private String goodsResultString = "";//从服务器返回的字符串
	/**
	 * Set from the "page" object of each response with resultCode 0; it stays 0 until the first
	 * such response, so onLoadMore compares against 0 until then.
	 */
	private int totalPages;
	/**
	 * Replaced with a fresh list at the start of every fetch; the running InitDataTask copies the
	 * reference right after the fetch returns.
	 */
	private List<PointsUser> loadedRows;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_myactivities);
		// Must be created before initView, which reads the member type from it.
		toSharePrefernce = new SaveDataToSharePrefernce (this);
		initView();
		
		// The first load leaves result_end at 0 unless the server returns a non-zero resultCode,
		// so onPostExecute fills the list but runs neither refreshFinish branch.
		InitDataTask initDataTask= new InitDataTask();
		initDataTask.execute();
	}

	private void initView() {
		memberType = toSharePrefernce.getMemberType();// 判断老师or学生  进行换肤
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("兑换记录");
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		refresh_rl_activities = (PullToRefreshLayout) findViewById(R.id.refresh_rl_activities);
		refresh_rl_activities.setOnRefreshListener(this);
		activities_list = (PullableListView) findViewById(R.id.activities_list);
		// The adapter keeps the goodsList reference itself, so clearing or appending to goodsList
		// and then calling notifyDataSetChanged is how the list view updates.
		personalPointDetailAdaper = new PersonalPointsDetailAdapter(PersonalPointsRecordListActivity.this, goodsList);
		activities_list.setAdapter(personalPointDetailAdaper);
		activities_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	/**
	 * Takes a View so it can serve as a click handler; it just closes this screen.
	 */
	public void back(View view){
		finish();
	}
	
	
	/**
	 * 获取网络返回的字符串
	 */
	private void getPointsRecord() {
		// A new list per call means onPostExecute appends only this page's rows, never rows from
		// earlier pages again.
		loadedRows = new ArrayList<PointsUser>();
		JSONObject jsonObject = new JSONObject();
		JSONObject pageJsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", toSharePrefernce.getMemberId());
			// Request body is {"memberId":…, "page":{"pageNumber":page,"pageSize":12}}; for
			// example, page 3 asks for records 25 to 36.
			pageJsonObject.put("pageNumber", page);
			pageJsonObject.put("pageSize", 12);
			jsonObject.put("page", pageJsonObject);
			HttpUitls httpUitls = new HttpUitls(
					"http://www.api.example/rest/pointBill/v1/list", "post",
					jsonObject);
			// The network call happens here, on the task's background thread, because
			// getPointsRecord is only called from doInBackground.
			goodsResultString = httpUitls.postToHttp();
			Log.i(TAG, "getPointsRecord()==>" + goodsResultString);
		} catch (JSONException e1) {
		}
		if (goodsResultString != null) {
			try {
				JSONObject resultObject = new JSONObject(
						goodsResultString);
				// A missing resultCode, page or rows key throws JSONException, which is caught
				// below and leaves loadedRows empty.
				int resultCode = resultObject.getInt("resultCode");
				// resultCode 0 is success; any other code sets result_end to 2, so onPostExecute
				// shows the no-data view.
				if (resultCode ==0) {
					
					JSONObject pageObject = resultObject.getJSONObject("page");
					totalPages = pageObject.getInt("totalPages");
					rowsArray = resultObject.getJSONArray("rows");// 获取服务器返回的原始json数据
					for (int i = 0; i < rowsArray.length(); i++) {
						PointsUser ponintGiftGoods = new PointsUser ();
						JSONObject rowjJsonObject = rowsArray.getJSONObject(i);
						// Each field falls back to "" when its key is absent; the gift name is
						// stored through setRealName, and the adapter reads it back with
						// getRealName.
						ponintGiftGoods
								.setRealName(rowjJsonObject
										.has("giftName") ? rowjJsonObject
										.getString("giftName") : "");
						ponintGiftGoods
								.setPoint(rowjJsonObject
										.has("point") ? rowjJsonObject
										.getString("point") : "");
						ponintGiftGoods.setExchangeNum(rowjJsonObject.has("exchangeNum")?rowjJsonObject.getString("exchangeNum"):"");
						ponintGiftGoods
								.setCreateDate(rowjJsonObject
										.has("createDate") ? rowjJsonObject
										.getString("createDate") : "");
						// Rows are appended to goodsList on the main thread, so load-more pages pile
						// up. Only onRefresh clears the list before page 1 is fetched again.
						loadedRows.add(ponintGiftGoods);// 把兑换记录添加到集合中
					}
				} else{
					result_end = 2;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//下拉刷新时数据重置
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		} else {
			// The Handler is created on the main thread, so after the 2000 ms delay the list reset
			// and task start run on the UI thread.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// page must be 1 before the task starts because getPointsRecord reads it; the
					// list is cleared so page 1 does not land after the old rows; result_end 1
					// makes onPostExecute finish the refresh and hide the no-data view.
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
	//上拉加载时page++
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		} else {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Example: with totalPages 3 and page 3, page becomes 4, which is greater than
					// 3, so no request is made and the toast shows; page stays at 4.
					page++;
					if (page > totalPages) {
						result_end = 3;
						refresh_rl_activities.refreshFinish(5);
						Toast.makeText(PersonalPointsRecordListActivity.this, "暂无更多数据",
								Toast.LENGTH_SHORT).show();
					} else {
						result_end = 1;
						InitDataTask initDataTask = new InitDataTask();
						initDataTask.execute();
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
	/**
	 * Renders each PointsUser row from the list it was given, which is the activity's goodsList.
	 */
	class PersonalPointsDetailAdapter extends BaseAdapter {
		private Context context;
		private List<PointsUser> pointDtetailList;
		private LayoutInflater inflater;

		public PersonalPointsDetailAdapter(
				Context context, List<PointsUser> goodsList) {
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
			// Every row reports id 0.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is allocated on every call, but it is replaced by the tagged holder
			// whenever a recycled view is passed in.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_personal_points_record,
						null);
				holder.personal_points_point= (TextView) convertView.findViewById(R.id.personal_points_point);// 积分
				holder.personal_point_giftName = (TextView) convertView.findViewById(R.id.personal_point_giftName);
				holder.personal_point_creatdate = (TextView) convertView.findViewById(R.id.personal_point_creatdate);
				holder.personal_points_exchangeNum = (TextView) convertView.findViewById(R.id.personal_points_exchangeNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (pointDtetailList.size() >0) {
				holder.personal_points_point.setText(pointDtetailList.get(position).getPoint());	
				holder.personal_point_giftName.setText(pointDtetailList.get(position).getRealName());		
				holder.personal_point_creatdate.setText(pointDtetailList.get(position).getCreateDate());	
				// The exchange count gets an "x" prefix, for example "2" is shown as "x2".
				holder.personal_points_exchangeNum.setText("x"+pointDtetailList.get(position).getExchangeNum());	
			}
			return convertView;
		}

		public class ViewHolder {
			TextView personal_point_creatdate;
			TextView personal_points_point;
			TextView personal_point_giftName;
			TextView personal_points_exchangeNum;
		}
	}
	
	/**
	 * 异步加载数据
	 */
	class InitDataTask extends AsyncTask<String, String, String> {
		/**
		 * Holds this task's own list, captured in doInBackground, so onPostExecute adds exactly
		 * what this fetch parsed even if a later fetch replaces loadedRows.
		 */
		private List<PointsUser> rows;

		@Override
		protected String doInBackground(String... params) {			
			getPointsRecord();
			rows = loadedRows;
			return null;
		}
		@Override
		protected void onPostExecute(String result) {			
			super.onPostExecute(result);
			// Add and notify first, so appended or cleared rows show whatever result_end is.
			goodsList.addAll(rows);
			personalPointDetailAdaper.notifyDataSetChanged();
			// result_end is 1 after refresh or load-more and 2 after a non-zero resultCode; 0 and
			// 3 leave the refresh widget and the no-data view unchanged here.
			if (result_end == 1) {
				refresh_rl_activities.refreshFinish(0);
				rl_no_data.setVisibility(View.GONE);
			} else if (result_end == 2) {
				refresh_rl_activities.refreshFinish(5);
			rl_no_data.setVisibility(View.VISIBLE);
			}
		}
	}
}
