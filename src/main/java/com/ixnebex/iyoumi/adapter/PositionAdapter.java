/*
 * Lists places from JSON objects and shows a check image on each row whose "id" equals the id
 * given at construction. update swaps the list and redraws. getItem and getId read a row's title
 * and id so callers can act on the chosen place.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionAdapter extends BaseAdapter {
	String TAG = getClass().getSimpleName();

	private LayoutInflater inflater;
	private Context mContext;

	private List<JSONObject> dataList = null;

	private String id_location = null;
	public boolean isCityShow;

	public PositionAdapter(Context context, List<JSONObject> list, String id_locat) {
		this.mContext = context;
		this.dataList = list;
		id_location = id_locat;

		this.inflater = LayoutInflater.from(mContext);
	}

	public void update(List<JSONObject> list) {
		dataList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// dataList must be non-null, since both the constructor and update store it without a
		// check.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's title, or null when the object has no "title"; the error is printed,
		// not thrown.
		String name = null;
		try {
			name = dataList.get(position).getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public String getId(int position) {
		// Returns the row's "id", or null when it is missing; the error is printed, not thrown.
		String id = null;
		try {
			id = dataList.get(position).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh holder is made on every call, but a recycled view swaps it for the holder stored
		// in its tag.
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = inflater.inflate(R.layout.row_position, null);
			holder.addressLayout = (RelativeLayout) view.findViewById(R.id.address_layout);
			holder.city = (TextView) view.findViewById(R.id.city);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.location_selectImg = (ImageView) view.findViewById(R.id.location_selectImg);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A missing title stops the bind. A missing id or address binds as no match or empty text.
		try {
			String name = dataList.get(position).getString("title");
			String id = dataList.get(position).optString("id", null);
			holder.name.setText(name);
			holder.address.setText(dataList.get(position).optString("address"));
			// With id_location "12", only rows whose id is "12" show the check. A row without an
			// id gets null, which never matches, and a null id_location hides every check.
			if (id_location != null && id_location.equals(id)) {
				holder.location_selectImg.setVisibility(View.VISIBLE);
			} else {
				// Hiding is needed because a recycled row may have shown the check before.
				holder.location_selectImg.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	public class ViewHolder {
		RelativeLayout addressLayout;
		TextView city;
		TextView name;
		ImageView selectImg;
		ImageView location_selectImg;
		TextView address;
	}
}
