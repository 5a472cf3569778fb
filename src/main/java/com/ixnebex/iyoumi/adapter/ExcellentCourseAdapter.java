/*
 * Shows each course JSONObject as a row with its description, creation date and a cover image
 * loaded through ImageLoader. optString returns an empty string for missing keys, so an incomplete
 * course shows blank fields instead of throwing.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 精品课程列表：封面、描述和日期
 */
public class ExcellentCourseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<JSONObject> courseList;

	public ExcellentCourseAdapter(Context context, List<JSONObject> courseList) {
		this.courseList = courseList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The caller's list is kept by reference, so its changes appear after
		// notifyDataSetChanged.
		return courseList.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root are not applied when
			// inflating.
			convertView = inflater.inflate(R.layout.row_excellent_course, null);
		}
		JSONObject course = courseList.get(position);
		((TextView) convertView.findViewById(R.id.photo_title)).setText(course.optString("description"));
		((TextView) convertView.findViewById(R.id.time_text)).setText(course.optString("createDate"));
		ImageLoader.getInstance().displayImage(course.optString("coverImage"),
				(ImageView) convertView.findViewById(R.id.coverImg));
		return convertView;
	}
}
