/*
 * Lists the sub-areas of one city, passed as JSON text under the "oneCityString" extra, and saves
 * the tapped sub-area's id as the member's new area. The save is a background POST whose response
 * returns to the UI thread through a Handler and a Bundle under "value". On a zero resultCode it
 * closes the screens registered as "ChangeAddress" and "ChooseCityActivity", then itself, so the
 * whole address-picking chain ends together; any other code toasts a failure. The back handler
 * clears the shared Constant.newCityName that the city screen set.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.CountryAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所在国家
 * 
 * 
 */
public class ChooseCountryActivity extends Activity {
	private RelativeLayout headerLayout;

	private JSONArray countriesOfOneCity;

	private Intent getCountriesIntent;

	private JSONObject dataObject;
	private JSONObject resultObject;

	private String idString, resultString;

	private CountryAdapter countryAdapter;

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
		// 实例化全局变量
		headerLayout = (RelativeLayout) findViewById(R.id.change_address_navigation);
		// 得到用户身份
		memberType = new SaveDataToSharePrefernce(ChooseCountryActivity.this).getMemberType();
		// 教师版本
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// Registers under this name so other screens can close it through
		// ActivityManagerApplication.
		ActivityManagerApplication.addDestoryActivity(this, "ChooseCountryActivity");
		countryAdapter = new CountryAdapter(ChooseCountryActivity.this);
		citiesList = (ListView) findViewById(R.id.provinceList);
		// 城市选择
		citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				countryAdapter.getItem(position);
				showCountries(position);
			}
		});
		// The data loads after the click listener is attached; the listener can only fire once an
		// adapter with rows has been set.
		try {
			initDataForChooseCountry();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 初始化选择国家
	public void initDataForChooseCountry() throws JSONException {
		getCountriesIntent = getIntent();
		String countriesString = getCountriesIntent.getStringExtra("oneCityString");
		countriesOfOneCity = new JSONObject(countriesString).getJSONArray("citys");
		// An empty array leaves the list with no adapter, so nothing can be tapped and only the
		// toast appears.
		if (countriesOfOneCity.length() == 0) {
			Toast.makeText(this, "没有更详细地址,点击确定修改", Toast.LENGTH_SHORT).show();
		} else {
			countryAdapter.setData(countriesOfOneCity);
			citiesList.setAdapter(countryAdapter);
		}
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
			// position is used as an index into countriesOfOneCity, the same array that was handed
			// to the adapter.
			JSONObject countriesObject = countriesOfOneCity.getJSONObject(position);
			idString = countriesObject.getString("id");
			// 以选中地区的ID修改地址
			changeAddress();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 修改地址
	public void changeAddress() throws JSONException {
		// The body holds memberId, this id under "areaId", and type "area".
		dataObject = new InitPersonalDataForHttp(this, idString).getAddressData();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// A missing value becomes an empty string, which fails parsing and is only
				// printed.
				resultString = bundle.getString("value", "");
				try {
					resultObject = new JSONObject(resultString);
					if (resultObject.getString("resultCode").equalsIgnoreCase("0")) {
						ActivityManagerApplication.destoryActivity("ChangeAddress");
						ActivityManagerApplication.destoryActivity("ChooseCityActivity");
						finish();
					} else {
						Toast.makeText(ChooseCountryActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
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
				Log.e("url", "http://api.service.example/rest/personal/v1/resetPersonal");
				// This is a blocking call on the worker thread; the handler later overwrites
				// resultString with the same text.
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
