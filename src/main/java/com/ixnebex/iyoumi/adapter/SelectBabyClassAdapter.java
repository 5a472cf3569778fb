/*
 * Adapts a JSONArray of baby objects to spinner rows, each showing that baby's studentName. The
 * array is held by reference.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择宝贝的下拉框，显示每个宝贝的姓名
 */
public class SelectBabyClassAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray babyArray;

	public SelectBabyClassAdapter(Context context, JSONArray babyArray) {
		mContext = context;
		this.babyArray = babyArray;
	}

	@Override
	public int getCount() {
		return babyArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject gives null for an entry that is not a JSON object, so getView needs every
		// entry to be an object.
		return babyArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.className);
		name.setText(getItem(position).optString("studentName"));
		return convertView;
	}
}
