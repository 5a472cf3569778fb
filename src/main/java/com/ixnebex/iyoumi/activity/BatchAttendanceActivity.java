/*
 * Lists the current member's classes and opens BatchAttendanceStudentsActivity for the class
 * tapped. onCreate reads the member type and id from shared preferences, prepares the ListView and
 * adapter, and starts GetClassTask. The task's background step downloads personal info into
 * classJsonArray. Its onPostExecute binds that array to the adapter on the main thread. The click
 * handler reads the same array, so clicks are possible only after a successful load.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.ActivityManagerApplication;
import com.ixnebex.iyoumi.adapter.ProvinceAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchAttendanceActivity extends Activity {

	private  static String TAG = BatchAttendanceActivity.class.getSimpleName();
	private RelativeLayout headerLayout;
	private ProvinceAdapter selectClassAdapter;
	private ListView selectClassList;
	private TextView person_data;
	private JSONArray classJsonArray;
	/**
	 * memberType and meemberId are read from shared preferences in onCreate and both go into the
	 * request URL. A memberType of "teacher" also selects the teacher bar color.
	 */
	private String  memberType = "", meemberId ="";
	private SaveDataToSharePrefernce toDataToSharePrefernce;
	private List<JSONObject> classList = new ArrayList<JSONObject>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		
		toDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.change_address_navigation);
		person_data = (TextView) findViewById(R.id.person_data);
		person_data.setText("班级选择");
		
		memberType = toDataToSharePrefernce.getMemberType();
		meemberId = toDataToSharePrefernce.getMemberId();
		
		// Only the "teacher" member type changes the header background; other types keep the
		// layout's default.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		
		selectClassList = (ListView) findViewById(R.id.provinceList);
		
		selectClassAdapter = new ProvinceAdapter(this);
		
		ActivityManagerApplication.addDestoryActivity(this, "ChangeAddress");
		
		selectClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				try {
					// The position indexes classJsonArray directly. This matches the rows because
					// the same array was handed to the adapter in onPostExecute.
					intent.putExtra("classid",classJsonArray.getJSONObject(position).getString("id"));
					intent.setClass(BatchAttendanceActivity.this, BatchAttendanceStudentsActivity.class);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		GetClassTask getClassTask = new GetClassTask();
		getClassTask.execute();
	}

	public void back(View v) {
		finish();
	}
	

	/**
	 * This runs on the AsyncTask's worker thread, so it must not touch views; it only fills
	 * classJsonArray and classList.
	 */
	private void getClassList() {
		String url = "http://www.campus-service.example/rest/personal/v1/personalInfo/" + meemberId + "/" + memberType ;
		HttpUitls httpUitls = new HttpUitls();
		String classinfosString = httpUitls.getHttp(url, null);
		Log.i( TAG, "classinfosString==>" + classinfosString);
		// A null body, a resultCode other than "0", or a JSON error leaves classJsonArray null,
		// and the list then gets no adapter.
		if (classinfosString != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(classinfosString);
				if (jsonObject.getString("resultCode").equals("0")) {
					// The classes sit under rows.dictClasses, not directly in rows.
					classJsonArray = jsonObject.getJSONObject("rows").getJSONArray("dictClasses");
					JSONObject jsonObject2;
					for (int i = 0; i < classJsonArray.length(); i++) {
						jsonObject2 = classJsonArray.getJSONObject(i);
						classList.add(jsonObject2);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	class GetClassTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			getClassList();
			return null;
		}

		/**
		 * 班级列表加载完成后通过适配器显示到ListView中
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The adapter is set only after data arrives, so the list stays empty until the
			// request succeeds.
			if (classJsonArray != null) {
				selectClassAdapter.setData(classJsonArray);
				selectClassList.setAdapter(selectClassAdapter);
			}
		}
	}
}
