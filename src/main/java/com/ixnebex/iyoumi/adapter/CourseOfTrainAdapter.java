/*
 * Binds a list of TrainSchoolCourse entries to course rows, each showing the course name, time, a
 * status and an icon picked from the name. Rows are recycled through a holder stored in the view's
 * tag. Each bind sets the text, colour, icon and click listener again, so a reused row shows
 * nothing from its previous course. Every row opens CourseTrainCourseDetailActivity when tapped,
 * without telling it which course was chosen.
 */
package com.ixnebex.iyoumi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.CourseTrainCourseDetailActivity;
import com.ixnebex.iyoumi.domain.TrainSchoolCourse;

import java.util.List;

public class CourseOfTrainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference; getCount and getView index into it, so it must be non-null, and each
	 * entry needs a non-null state and course name.
	 */
	private List<TrainSchoolCourse> courseslist;

	public CourseOfTrainAdapter(Context context,List<TrainSchoolCourse> courseslist) {
		this.context = context;
		this.courseslist = courseslist;
		inflater = LayoutInflater.from(context);
	}
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but only kept when a new row is inflated; a
		// recycled row replaces it with the holder stored in its tag.
		ViewHolder viewHolder=new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_coursefragment_traincourse, null);
			viewHolder.tv_traincourse_name = (TextView) convertView.findViewById(R.id.tv_traincourse_name);
			viewHolder.tv_traincourse_time = (TextView) convertView.findViewById(R.id.tv_traincourse_time);
			viewHolder.tv_traincourse_status = (TextView) convertView.findViewById(R.id.tv_traincourse_status);
			viewHolder.tv_traincourse_img = (ImageView) convertView.findViewById(R.id.tv_traincourse_img);
			viewHolder.traincourse_ll = (LinearLayout) convertView.findViewById(R.id.traincourse_ll);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tv_traincourse_name.setText(courseslist.get(position).getCoursename());
		viewHolder.tv_traincourse_time.setText(courseslist.get(position).getTime());
		
		// The listener is set again on each bind and ignores position, so every row opens the same
		// detail screen.
		viewHolder.traincourse_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent().setClass(context, CourseTrainCourseDetailActivity.class));
			}
		});
		
		//预约显示橙色，已预约显示灰色
		if (courseslist.get(position).getState().equals("预约")) {
			// Reached only for the exact text "预约"; any other non-null state is shown as "已预约",
			// and a null state throws in the equals call.
			viewHolder.tv_traincourse_status.setText(courseslist.get(position).getState());
			viewHolder.tv_traincourse_status.setTextColor(Color.parseColor("#D55620"));	
		}else {
			viewHolder.tv_traincourse_status.setText("已预约");
			viewHolder.tv_traincourse_status.setTextColor(Color.parseColor("#808080"));	
		}
		// Names outside these four show no image.
		if (courseslist.get(position).getCoursename().equals("钢琴")) {
			viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_piano);
		} else if(courseslist.get(position).getCoursename().equals("围棋")){
			viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_weiqi);				
		}else if(courseslist.get(position).getCoursename().equals("小提琴")){
			viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_xiaotiqin);				
		}else if(courseslist.get(position).getCoursename().equals("舞蹈")){
			viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_dance);				
		}else {
			viewHolder.tv_traincourse_img.setImageDrawable(null);
		}
		return convertView;
	}

	public class ViewHolder{
		TextView tv_traincourse_name;
		TextView tv_traincourse_time;
		TextView tv_traincourse_status;
		ImageView tv_traincourse_img;
		LinearLayout traincourse_ll;
	}
	
	/**
	 * Ids are all 0 and getItem returns null, so a row cannot be mapped back to its course through
	 * these methods.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public int getCount() {
		return courseslist.size();
	}
}
