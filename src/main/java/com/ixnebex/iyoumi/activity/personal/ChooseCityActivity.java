/*
 * Lists the cities of one province, passed in as JSON text under the "oneProvinceString" extra,
 * and lets the user pick one. A city with no sub-areas is saved directly by posting its id as the
 * new area. A city with sub-areas is handed on as JSON to ChooseCountryActivity. The chosen name
 * is also written to the shared Constant.newCityName, which the back handler clears. The screen
 * registers itself under "ChooseCityActivity" so a later screen can close it, and on a successful
 * save it closes the screen registered as "ChangeAddress" and then itself.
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
import com.ixnebex.iyoumi.adapter.CityAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 * 
 * 
 */
public class ChooseCityActivity extends Activity {
	private RelativeLayout headerLayout;

	private JSONArray citiesOfOneProvince;

	private Intent getCitiesIntent;

	private JSONObject dataObject;
	private JSONObject resultObject;

	private String idsString = "";
	private String resultString = "";
	private String newCityName = "";

	private CityAdapter citiesAdapter;

	// 用于更新UI
	private Handler handler;
	// 子线程
	private Runnable runnable;

	// 城市选择
	private ListView citiesList;

	// 用户角色
	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		ActivityManagerApplication.addDestoryActivity(this, "ChooseCityActivity");
		// 实例化全局变量
		headerLayout = (RelativeLayout) findViewById(R.id.change_address_navigation);
		// 得到用户身份
		memberType = new SaveDataToSharePrefernce(ChooseCityActivity.this).getMemberType();
		// 教师版本
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// 备选列表
		citiesList = (ListView) findViewById(R.id.provinceList);
		// The adapter must exist before initDataForChooseCountry, which fills and attaches it; a
		// parse failure there is only printed, leaving the list empty.
		citiesAdapter = new CityAdapter(ChooseCityActivity.this);
		// 初始化加载数据
		try {
			initDataForChooseCountry();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 城市选择
		citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				citiesAdapter.getItem(position);
				showCountries(position);
			}
		});
	}

	// 初始化城市列表
	public void initDataForChooseCountry() throws JSONException {
		getCitiesIntent = getIntent();
		String citiesString = getCitiesIntent.getStringExtra("oneProvinceString");
		// Expects an object whose "citys" array holds city objects, each with "name", "id" and its
		// own "citys" array of sub-areas.
		citiesOfOneProvince = new JSONObject(citiesString).getJSONArray("citys");
		citiesAdapter.setData(citiesOfOneProvince);
		citiesList.setAdapter(citiesAdapter);
	}

	/**
	 * 返回按钮
	 * 
	 * @param view
	 */
	public void back(View view) {
		Constant.newCityName = "";
		finish();
	}

	public void showCountries(int position) {
		try {
			JSONObject citiesObject = citiesOfOneProvince.getJSONObject(position);
			newCityName = citiesObject.getString("name");
			Constant.newCityName = newCityName;
			// For example, an element with an empty "citys" array saves its own id at once, while
			// one with entries opens the next level instead.
			if (citiesObject.getJSONArray("citys").length() == 0) {
				// 当前城市下没有下级区域，直接修改地址
				idsString = citiesObject.getString("id");
				changeAddress();
			} else {
				Intent intent = new Intent();
				intent.putExtra("oneCityString", citiesObject.toString());
				intent.setClass(ChooseCityActivity.this, ChooseCountryActivity.class);
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 修改地址
	public void changeAddress() throws JSONException {
		// The body holds memberId, this id under "areaId", and type "area".
		dataObject = new InitPersonalDataForHttp(this, idsString).getAddressData();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// A missing value defaults to an empty string, which then fails JSON parsing and
				// lands in the catch.
				resultString = bundle.getString("value", "");
				try {
					resultObject = new JSONObject(resultString);
					if (resultObject.getString("resultCode").equalsIgnoreCase("0")) {
						ActivityManagerApplication.destoryActivity("ChangeAddress");
						finish();
					} else {
						Toast.makeText(ChooseCityActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls("http://api.service.example/rest/personal/v1/resetPersonal", "POST",
						dataObject);
				// This runs on the worker thread; the result reaches the UI thread only through
				// the message below.
				resultString = httpUitls.postToHttp();
				Bundle bundle = new Bundle();
				bundle.putString("value", resultString);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
	}
}
