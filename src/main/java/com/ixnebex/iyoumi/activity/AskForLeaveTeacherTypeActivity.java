/*
 * Shows a pick list of teacher leave types and hands the chosen one back to the calling screen.
 * The list comes from a JSON string passed in the "typeString" extra: only its "rows" entries are
 * used, and only when "resultCode" is "0". onCreate collects each row's typeName into dataList and
 * shows it through the inner adapter. A click maps the chosen name back to its row's askLeaveType
 * and finishes with RESULT_OK.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskForLeaveTeacherTypeActivity extends Activity {

	/**
	 * selectInfo holds the name of the clicked row and type holds that row's askLeaveType; type
	 * stays "" if no row name matches.
	 */
	private String selectInfo = "";
	private String type = "";
	private ListView listView;
	private select_ask_for_leave_Adapter selectInfoAdapter;
	List<String> dataList = new ArrayList<String>();
	/**
	 * jsonArray is assigned only when the extra parses and resultCode is "0". It is read again on
	 * click to turn a name back into its code.
	 */
	private JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ask_for_leave_type);

		listView = (ListView) findViewById(R.id.listView_askforleavetype);

		String typeString = getIntent().getStringExtra("typeString");
		Log.i("教师请假type2", String.valueOf(typeString));
		// With no extra, dataList stays empty, so the list shows no rows and nothing can be
		// clicked.
		if (typeString != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(typeString);
				if (jsonObject.get("resultCode").toString().equals("0")) {
					jsonArray = jsonObject.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						String typeString2 = jsonArray.getJSONObject(i)
								.getString("typeName");
						dataList.add(typeString2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.i("askforleaveteachertype3", dataList.toString());
		selectInfoAdapter = new select_ask_for_leave_Adapter(
				AskForLeaveTeacherTypeActivity.this, dataList);
		listView.setAdapter(selectInfoAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectInfo = listView.getItemAtPosition(position).toString();
				// The rows are scanned by name rather than indexed by position, so if two rows
				// share a typeName the last match wins. A click needs a row in dataList, and rows
				// exist only after jsonArray was assigned, so it is non-null here.
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						if (jsonArray.getJSONObject(i).getString("typeName")
								.toString().equals(selectInfo)) {
							type = jsonArray.getJSONObject(i)
									.getString("askLeaveType").toString();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// The keys are crossed over: "selectInfo" carries the askLeaveType code and "type"
				// carries the displayed name. The caller must read them that way.
				Intent intent = new Intent();
				intent.putExtra("selectInfo", type);
				intent.putExtra("type", selectInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Touches that no view consumes reach this method. Tapping outside the list therefore closes
	 * the screen without setResult, so the caller gets RESULT_CANCELED.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	class select_ask_for_leave_Adapter extends BaseAdapter {

		public class ViewHolder {
			TextView selectInfo;
		}

		private Context context;
		private List<String> listObjects;
		private LayoutInflater layoutInflater;

		public select_ask_for_leave_Adapter(Context context,
				List<String> objects) {
			this.context = context;
			this.listObjects = objects;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return listObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new row is inflated only when none is offered, and its TextView
			// is cached in the tag, so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.row_select_type,
						null);

				viewHolder.selectInfo = (TextView) convertView
						.findViewById(R.id.selectInfo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String selectInfo = listObjects.get(position);
			viewHolder.selectInfo.setText(selectInfo);
			return convertView;
		}
	}
}
