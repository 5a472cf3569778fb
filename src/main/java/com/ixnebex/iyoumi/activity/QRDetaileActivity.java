/*
 * Lists the clock-in records of one attendance entry, page by page. onCreate picks the teacher or
 * parent endpoint from the stored member type and binds qrAdapter to qrList. It then reads
 * attendanceId from the intent and starts GetQRdetailTask. The task runs getQRdetail off the main
 * thread, which posts the page request and parses the rows into loadedRows. onPostExecute then
 * appends those rows to qrList and refreshes the list, or shows the no-data text. onLoad, called
 * by PaginationListView, waits 2 s, advances page and either stops past totalPages or starts
 * another task. page, totalPages, ecodeString and loadedRows are fields shared between the
 * background work and the main thread.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.PaginationListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRDetaileActivity extends Activity implements PaginationListView.OnLoadListener {
	private static final String TAG = QRDetaileActivity.class.getSimpleName();
	private String attendanceId;

	private TextView nodata;
	private PaginationListView listView;
	private SaveDataToSharePrefernce sPreferences;
	private qrAdapter qrAdapter_2;
	private String resultString = "";
	private RelativeLayout headerLayout;
	private List<QRdetail> qrList = new ArrayList<QRdetail>();
	private JSONObject jsonObject;
	/**
	 * resultCode of the latest parsed response, compared with "0" in onPostExecute. A null
	 * response leaves the previous value in place.
	 */
	private String ecodeString = "";
	private String uRLString = "";
	/**
	 * 1-based page sent to the server; onLoad increments it before each further fetch.
	 */
	private int page = 1;
	/**
	 * Set only by a successful response. While it is still 0, the first onLoad moves page to 2,
	 * which exceeds it, so no further request is made.
	 */
	private int totalPages;
	private List<QRdetail> loadedRows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrdetail);
		sPreferences = new SaveDataToSharePrefernce(QRDetaileActivity.this);
		/**
		 * 设置头部布局顶部颜色
		 */
		headerLayout = (RelativeLayout) findViewById(R.id.qr_navigation);
		if (sPreferences.getMemberType().equals("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
			// Teacher accounts also get the teacher header colour; every other member type uses
			// the parent endpoint.
			uRLString = "https://www.app-host.example/rest/teacherAttendance/v1/detail";
		} else {
			uRLString = "https://www.app-host.example/rest/attendance/v1/detail";
		}
		listView = (PaginationListView) findViewById(R.id.qrdetail_listview);

		listView.setOnLoadListener(QRDetaileActivity.this);

		nodata = (TextView) findViewById(R.id.no_data);
		qrAdapter_2 = new qrAdapter(QRDetaileActivity.this, qrList);
		listView.setAdapter(qrAdapter_2);
		attendanceId = getIntent().getStringExtra("attendanceId");

		GetQRdetailTask getQRdetailTask = new GetQRdetailTask();
		getQRdetailTask.execute();

	}

	/**
	 * This runs only from doInBackground and blocks on the network. Each successful page is
	 * appended to qrList on the main thread, so pages accumulate.
	 */
	public void getQRdetail() {
		// A fresh list each call, so the task reading it after this returns sees only this page's
		// rows.
		loadedRows = new ArrayList<QRdetail>();
		jsonObject = new JSONObject();
		try {
			JSONObject pageObject = new JSONObject();
			// The page number is sent as a string and the page size as the number 10.
			pageObject.put("pageNumber", page + "");
			pageObject.put("pageSize", 10);
			jsonObject.put("page", pageObject);
			jsonObject.put("attendanceId", attendanceId);

			HttpUitls httpUitls = new HttpUitls(uRLString, "POST", jsonObject);
			resultString = httpUitls.postToHttp();
			Log.i(TAG, String.valueOf(resultString));
			if (resultString != null) {
				JSONObject qrJsonObject = new JSONObject(resultString);
				ecodeString = qrJsonObject.getString("resultCode");

				if (ecodeString.equals("0")) {
					JSONArray jsonArray = qrJsonObject.getJSONArray("rows");
					// Only read after a resultCode of "0", so a failed page keeps the previous
					// total.
					totalPages = qrJsonObject.getJSONObject("page").getInt("totalPages");
					for (int i = 0; i < jsonArray.length(); i++) {
						QRdetail qrdetail = new QRdetail();
						qrdetail.setTake(jsonArray.getJSONObject(i).getString(
								"take"));
						qrdetail.setClockInDate(jsonArray.getJSONObject(i)
								.getString("clockInDate"));
						// A missing device becomes " ", which matches none of the device checks in
						// getView and shows the picture_fail icon.
						qrdetail.setDevice(!jsonArray.getJSONObject(i).has(
								"device") ? " " : jsonArray.getJSONObject(i)
								.getString("device"));
						qrdetail.setTimeType(!jsonArray.getJSONObject(i).has(
								"timeType") ? " " : jsonArray.getJSONObject(i)
								.getString("timeType"));
						// A missing iconPhoto is stored as the same placeholder text that getView
						// compares against to turn off the photo link.
						qrdetail.setIconPhoto(jsonArray.getJSONObject(i).has(
								"iconPhoto") ? jsonArray.getJSONObject(i)
								.getString("iconPhoto") : "暂无照片");

						loadedRows.add(qrdetail);
					}
					Log.i(TAG, "getQRdetail==>" + resultString.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void back(View v) {
		finish();
	}

	class qrAdapter extends BaseAdapter {

		private Context context;
		private List<QRdetail> list;
		private LayoutInflater layoutInflater;

		private qrAdapter(Context context, List<QRdetail> list) {
			this.context = context;
			// Holds the activity's qrList itself, so rows appended in onPostExecute appear after
			// notifyDataSetChanged.
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new holder is built each call but replaced by the tagged one when a recycled row
			// is passed in.
			ViewHolder viewHolder = new ViewHolder();
			final String clockInDate = list.get(position).getClockInDate();
			String take = list.get(position).getTake();
			String device = list.get(position).getDevice();
			final String iconPhoto = list.get(position).getIconPhoto();
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_qrdetail,
						null);

				/**
				 * 拿到item里面的控件
				 */
				viewHolder.clockInDate = (TextView) convertView
						.findViewById(R.id.clockInDate);
				viewHolder.take = (TextView) convertView.findViewById(R.id.take);
				viewHolder.device = (ImageView) convertView
						.findViewById(R.id.device);
				viewHolder.ico_text = (TextView) convertView
						.findViewById(R.id.ico_text);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.clockInDate.setText(clockInDate);
			viewHolder.take.setText(take);
			if (iconPhoto.equals("暂无照片")) {
				viewHolder.ico_text.setText("暂无照片");
			} else {
				viewHolder.ico_text.setText("查看照片");
			}

			// The listener is set on every bind so a recycled row opens the current record's
			// photo, not an earlier one.
			viewHolder.ico_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!iconPhoto.equals("暂无照片")) {
						Intent intent = new Intent();
						intent.putExtra("iconPhoto", iconPhoto);
						intent.setClass(qrAdapter.this.context,
								SeeBigPictureActivity.class);
						startActivity(intent);
					}

				}
			});

			// Substring checks run in order and the first match picks the icon.
			if (device.contains("IC卡")) {
				viewHolder.device.setBackgroundResource(R.drawable.pic_ic);
			} else if (device.contains("条形码")) {
				viewHolder.device.setBackgroundResource(R.drawable.pic_bar);
			} else if (device.contains("二维码")) {
				viewHolder.device.setBackgroundResource(R.drawable.pic_qr);
			} else {
				viewHolder.device
						.setBackgroundResource(R.drawable.picture_fail);
			}

			return convertView;
		}

		public class ViewHolder {
			TextView clockInDate;
			TextView take;
			ImageView device;
			TextView ico_text;
		}
	}

	class GetQRdetailTask extends AsyncTask<Integer, Integer, String> {
		private List<QRdetail> rows;

		@Override
		protected String doInBackground(Integer... params) {
			getQRdetail();
			// Copies the list into the task before loadedRows can be replaced by another run.
			rows = loadedRows;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			qrList.addAll(rows);

			// Any non-"0" code, on any page, shows the no-data text; rows from earlier pages stay
			// in the list.
			if (ecodeString.equals("0")) {
				qrAdapter_2.notifyDataSetChanged();
			} else {
				nodata.setVisibility(View.VISIBLE);
			}

		}
	}

	class QRdetail {
		String take;
		String clockInDate;
		String device;
		String timeType;
		String iconPhoto;

		public String getIconPhoto() {
			return iconPhoto;
		}

		public void setIconPhoto(String iconPhoto) {
			this.iconPhoto = iconPhoto;
		}

		public String getTimeType() {
			return timeType;
		}

		public void setTimeType(String timeType) {
			this.timeType = timeType;
		}

		public String getClockInDate() {
			return clockInDate;
		}

		public void setClockInDate(String clockInDate) {
			this.clockInDate = clockInDate;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		public String getTake() {
			return take;
		}

		public void setTake(String take) {
			this.take = take;
		}

	}

	@Override
	public void onLoad() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Page is advanced before the check. Example: with totalPages 3, pages 2 and 3 are
				// fetched and the next call moves to 4 and shows the toast.
				page++;
				if (page > totalPages) {
					Toast.makeText(QRDetaileActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					listView.loadComplete();
				} else {
					GetQRdetailTask getQRdetailTask = new GetQRdetailTask();
					getQRdetailTask.execute();
					// Called right after starting the task, not when its data arrives.
					listView.loadComplete();
				}
			}
		}, 2000);

	}

}
