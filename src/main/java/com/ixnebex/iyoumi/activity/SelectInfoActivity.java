/*
 * Lists the strings passed as a JSON array in the "selectInfos" extra and returns the tapped one
 * as "selectInfo" with RESULT_OK. onCreate tints the header when the stored member type is
 * teacher, parses the extra through getData, and wires the item click that sends the result back.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.SelectInfoAdapter;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectInfoActivity extends Activity {

	private ListView listView;
	private SelectInfoAdapter selectInfoAdapter;
	private String selectInfo = "";
	private RelativeLayout headerLayout;
	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		headerLayout = (RelativeLayout) findViewById(R.id.select_info_navigation);
		SaveDataToSharePrefernce saveData = new SaveDataToSharePrefernce(this);
		memberType = saveData.getMemberType();
		// The comparison ignores case, so "Teacher" also matches. Any other type keeps the
		// layout's default background.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		listView = (ListView) findViewById(R.id.select_baby_list);
		try {
			selectInfoAdapter = new SelectInfoAdapter(this, getData());
			listView.setAdapter(selectInfoAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item's text is the string that getData put at that position.
				selectInfo = listView.getItemAtPosition(arg2).toString();
				Intent intent = new Intent();
				intent.putExtra("selectInfo", selectInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private List<String> getData() throws JSONException {
		String data = getIntent().getStringExtra("selectInfos");

		Log.i("selectinfo_data", data.toString() + "" + "");
		JSONArray dataObject = new JSONArray(data);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < dataObject.length(); i++) {
			// getString converts non-string elements to text, so a number 3 in the array is listed
			// as "3".
			list.add(dataObject.getString(i));
		}
		return list;
	}

	/**
	 * Click handler that takes a View; it closes the screen without a result.
	 */
	public void back(View view) {
		finish();
	}

}
