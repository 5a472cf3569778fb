/*
 * Lists a user's activities, each row showing a title, an expiry status, a participation date, an
 * activity date and a picture. Rows are recycled through a ViewHolder kept as the view tag. Images
 * load through the global ImageLoader with options built once in the constructor by ImageUtils.
 */
package com.ixnebex.iyoumi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.PersonalActivity;
import com.ixnebex.iyoumi.utils.ImageUtils;

import java.util.List;

public class PersonalActivitiesAdaper extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PersonalActivity> activitiesList;
	private DisplayImageOptions options;
	private String imgUrl;

	public PersonalActivitiesAdaper(Context context,
			List<PersonalActivity> activitiesList) {
		this.context = context;
		this.activitiesList = activitiesList;
		this.inflater = LayoutInflater.from(context);
		// Built once and shared by every row this adapter draws.
		options = ImageUtils.initImgLoaderOptions(context);
	}

	@Override
	public int getCount() {
		return activitiesList.size();
	}

	@Override
	public Object getItem(int position) {
		return activitiesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but a recycled view swaps it for the holder stored
		// in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.row_personal_myactivities, null);
			holder.activity_imgurl_iv = (ImageView) convertView
					.findViewById(R.id.activity_imgurl_iv);
			holder.activity_title_tv = (TextView) convertView
					.findViewById(R.id.activity_title_tv);
			holder.activity_status_tv = (TextView) convertView
					.findViewById(R.id.activity_status_tv);
			holder.activity_participate_date_tv = (TextView) convertView
					.findViewById(R.id.activity_participate_date_tv);
			holder.activity_date_tv = (TextView) convertView
					.findViewById(R.id.activity_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list getCount is 0, so this check is a second guard against reading past
		// the end.
		if (activitiesList.size() > 0) {
			String status = "";
			// Status must be non-null: exactly "true" shows "已过期", and anything else, "TRUE"
			// included, shows "未过期".
			if (activitiesList.get(position).getActivity_status()
					.equals("true")) {
				status = "已过期";
			} else {
				status = "未过期";
			}
			holder.activity_title_tv.setText(activitiesList.get(position)
					.getActivity_title());
			holder.activity_status_tv.setText(status);
			holder.activity_participate_date_tv.setText(activitiesList.get(
					position).getActivity_participate_date());
			holder.activity_date_tv.setText(activitiesList.get(position)
					.getActivity_date());
			// imgUrl only keeps the last URL bound, not one per row; each bind points the recycled
			// image view at the current row's image.
			imgUrl = activitiesList.get(position).getActivity_imgurl();
			ImageLoader.getInstance().displayImage(imgUrl,
					holder.activity_imgurl_iv, options);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView activity_title_tv;
		TextView activity_status_tv;
		TextView activity_date_tv;
		TextView activity_participate_date_tv;
		ImageView activity_imgurl_iv;
	}
}
