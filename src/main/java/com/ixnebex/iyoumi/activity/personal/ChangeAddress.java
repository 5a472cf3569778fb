/*
 * Fetches the province list on a worker thread and passes the raw response through a Handler to
 * the main thread, which parses the "rows" array and gives it to ProvinceAdapter. Tapping a
 * province stores its name in Constant.newProvinceName and opens ChooseCityActivity with that
 * province's JSON as text. Teacher accounts get a different header background.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ProvinceAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddress extends Activity {
	private RelativeLayout headerLayout;
	private ListView proviceListView;
	private ProvinceAdapter provinceAdapter;
	private Handler handlerForAddressInfo;
	private String resultOfAddressInfo = "";
	private Runnable getAddressRun;
	private JSONArray provinceArray;

	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		headerLayout = (RelativeLayout) findViewById(R.id.change_address_navigation);
		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		// Only "teacher" (in any letter case) changes the header; other member types keep the
		// layout's default.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		proviceListView = (ListView) findViewById(R.id.provinceList);
		provinceAdapter = new ProvinceAdapter(this);
		// Registers this instance with ActivityManagerApplication under the name "ChangeAddress".
		ActivityManagerApplication.addDestoryActivity(this, "ChangeAddress");

		getAddress();

		proviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The getItem result is unused. position indexes provinceArray directly, which
				// matches the rows because the adapter was given the same array.
				provinceAdapter.getItem(position);
				showCities(position);
			}
		});

	}

	/**
	 * 点击进入某个省的所有市
	 * 
	 * @param position
	 */
	public void showCities(int position) {
		try {
			JSONObject thisProvinceJSONObject = provinceArray
					.getJSONObject(position);
			Intent intent = new Intent();
			intent.setClass(this, ChooseCityActivity.class);
			intent.putExtra("oneProvinceString",
					thisProvinceJSONObject.toString());
			// The province name goes into a shared static field before the city screen starts,
			// while the full province JSON travels in the extra.
			Constant.newProvinceName = thisProvinceJSONObject.getString("name");
			startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void getAddress() {
		getAddressRun = new Runnable() {

			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls();
				resultOfAddressInfo = httpUitls.getHttp(
						"http://api.school-app.example/rest/personal/v1/provinceInfo", null);
				Bundle data = new Bundle();
				Message msgMessage = new Message();
				data.putString("result", resultOfAddressInfo);
				msgMessage.setData(data);
				handlerForAddressInfo.sendMessage(msgMessage);
			}
		};
		handlerForAddressInfo = new Handler() {
			// 当有消息发送出来的时候就执行Handler的这个方法
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle object = msg.getData();
				// Bundle.getString returns the default "" also when the stored value is null, so a
				// failed request parses "" and throws a JSONException, which shows the toast.
				String babyString = object.getString("result", "");
				try {
					JSONObject jsonObject = new JSONObject(babyString);
					provinceArray = jsonObject.getJSONArray("rows");
					// The loop only reads and prints the names. A province without "name" throws
					// here, and the adapter is then never set.
					for (int i = 0; i < provinceArray.length(); i++) {
						JSONObject provinceObject = provinceArray
								.getJSONObject(i);
						provinceObject.getString("name");
						System.out.println(provinceObject.getString("name"));
					}
					provinceAdapter.setData(provinceArray);
					proviceListView.setAdapter(provinceAdapter);
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(ChangeAddress.this, "获取省份信息失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		new Thread(getAddressRun).start();
	}

	public void back(View view) {
		this.finish();
	}

}
