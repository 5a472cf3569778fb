/*
 * Lists provinces from a JSONArray and, through showCities, opens ChooseCityActivity for the
 * chosen one. setData must run before the list asks for getCount, because the array starts out
 * null. getView and getItem share the proviceObject field, which holds the last province bound to
 * a newly inflated row.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.ChooseCityActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private JSONArray jsonArray;
	private JSONObject proviceObject;
	private TextView proviceNameText;

	/**
	 * No redraw is requested here; the new array is read on the next layout pass.
	 */
	public void setData(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public ProvinceAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject jsonObject;
		try {
			jsonObject = jsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure returns the last province bound to a newly inflated row, or null if there
			// is none yet.
			jsonObject = proviceObject;
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A newly inflated row stores its province in the shared field and keeps its inflated text
		// if the read fails. A recycled row gets empty text on failure, so the old name does not
		// remain.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.row_address_province, null);
			proviceNameText = (TextView) convertView.findViewById(R.id.provinceName);
			try {
				proviceObject = jsonArray.getJSONObject(position);
				proviceNameText.setText(proviceObject.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			proviceNameText = (TextView) convertView.findViewById(R.id.provinceName);
			try {
				JSONObject proviceObject = jsonArray.getJSONObject(position);
				proviceNameText.setText(proviceObject.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
				proviceNameText.setText("");
			}
		}

		return convertView;
	}

	public void showCities(int position) {
		JSONObject oneProvinceObject;
		try {
			oneProvinceObject = jsonArray.getJSONObject(position);
			Intent intent = new Intent();
			intent.setClass(context, ChooseCityActivity.class);
			// The whole province travels as a JSON string in "oneProvinceString", and its name
			// goes into the static Constant.newProvinceName before the activity starts. A missing
			// "name" throws before that, so no activity is started.
			intent.putExtra("oneProvinceString", oneProvinceObject.toString());
			Constant.newProvinceName = oneProvinceObject.getString("name");
			context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
