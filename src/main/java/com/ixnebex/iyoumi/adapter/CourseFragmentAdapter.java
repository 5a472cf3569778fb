/*
 * Shows a list of training schools, each row holding the school's name and address plus a nested
 * list of course rows built by the nested CourseOfTrainAdapter. The school list is supplied by the
 * caller and only read. The course entries are not taken from TrainSchool: getView builds them
 * from fixed values chosen by row position and, for rows 0 and 1, by whether that school's status
 * is null. Tapping a school row opens CourseTrainSchoolActivity and tapping a course row opens
 * CourseTrainCourseDetailActivity, in both cases with no extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.CourseTrainCourseDetailActivity;
import com.ixnebex.iyoumi.activity.CourseTrainSchoolActivity;
import com.ixnebex.iyoumi.domain.TrainSchool;
import com.ixnebex.iyoumi.domain.TrainSchoolCourse;
import com.ixnebex.iyoumi.widget.ExpandedListView;

import java.util.ArrayList;
import java.util.List;

public class CourseFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The schools to show, held by reference; getCount reads its size and getView indexes into it,
	 * so it must be non-null.
	 */
	private List<TrainSchool> list;

	/**
	 * Caches a LayoutInflater from the given context; the same context is later used to start
	 * activities from the click listeners.
	 */
	public CourseFragmentAdapter(Context context, List<TrainSchool> list) {
		this.context = context;
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but only kept when a new row is inflated; a
		// recycled row replaces it with the holder stored in its tag.
		ViewHolder viewHolder=new ViewHolder();
		// Built anew per call, so each school row gets its own course list and its own nested
		// adapter.
		List<TrainSchoolCourse> courseslist=new ArrayList<TrainSchoolCourse>();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_coursefragment_trainschool, null);
			viewHolder.tv_trainschoole_name = (TextView) convertView.findViewById(R.id.tv_trainschoole_name);
			viewHolder.tv_trainschoole_adress = (TextView) convertView.findViewById(R.id.tv_trainschoole_adress);
			viewHolder.tv_trainschoole_distance_status = (TextView)convertView.findViewById(R.id.tv_trainschoole_distance_status);
			viewHolder.expandedListView1 = (ExpandedListView) convertView.findViewById(R.id.expandedListView1);
			viewHolder.rl_trainschoole=(RelativeLayout) convertView.findViewById(R.id.rl_trainschoole);
			// Storing the looked-up views lets a recycled row skip the findViewById calls.
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tv_trainschoole_name.setText(list.get(position).getName());;
		viewHolder.tv_trainschoole_adress.setText(list.get(position).getAdress());;
		courseslist.clear();
		// The course set depends on the row position, not on which school sits there; for example
		// position 2 always yields three "预约" entries, "钢琴", "小提琴" and "舞蹈" in that order.
		if (position==0) {
			// Row 0 with a non-null status shows that status and gets an empty course list; with a
			// null status it gets two "预约" courses instead.
			if (list.get(position).getStatus()!=null) {
				viewHolder.tv_trainschoole_distance_status.setText(list.get(position).getStatus());
			}else {
				TrainSchoolCourse coures1=new TrainSchoolCourse();
				coures1.setCoursename("钢琴");
				coures1.setTime("18:30--19:15");
				coures1.setState("预约");
				courseslist.add(coures1);
				
				TrainSchoolCourse coures3=new TrainSchoolCourse();
				coures3.setCoursename("小提琴");
				coures3.setTime("11:10-12:15");
				coures3.setState("预约");
				courseslist.add(coures3);
			
			}
		}else if (position==1) {
			// Rows 1 and later clear the status text, so only row 0 can show a non-empty status.
			viewHolder.tv_trainschoole_distance_status.setText("");
			// A non-null status here turns the two courses into "已预约", which the course adapter
			// shows in grey; a null status lists three "预约" courses.
			if (list.get(position).getStatus()!=null) {
				TrainSchoolCourse coures1=new TrainSchoolCourse();
				coures1.setCoursename("钢琴");
				coures1.setTime("18:30--19:15");
				coures1.setState("已预约");
				courseslist.add(coures1);	
				TrainSchoolCourse coures2=new TrainSchoolCourse();
				coures2.setCoursename("舞蹈");
				coures2.setTime("10:00-11:00");
				coures2.setState("已预约");
				courseslist.add(coures2);
			}else {
				TrainSchoolCourse coures1=new TrainSchoolCourse();
				coures1.setCoursename("钢琴");
				coures1.setTime("18:30--19:15");
				coures1.setState("预约");
				courseslist.add(coures1);
				
				TrainSchoolCourse coures2=new TrainSchoolCourse();
				coures2.setCoursename("舞蹈");
				coures2.setTime("10:00-11:00");
				coures2.setState("预约");
				courseslist.add(coures2);
				
				TrainSchoolCourse coures3=new TrainSchoolCourse();
				coures3.setCoursename("小提琴");
				coures3.setTime("11:10-12:15");
				coures3.setState("预约");
				courseslist.add(coures3);			
			}	
		}else if (position==2) {
			viewHolder.tv_trainschoole_distance_status.setText("");
			TrainSchoolCourse coures1=new TrainSchoolCourse();
			coures1.setCoursename("钢琴");
			coures1.setTime("18:30--19:15");
			coures1.setState("预约");
			courseslist.add(coures1);
			
			TrainSchoolCourse coures3=new TrainSchoolCourse();
			coures3.setCoursename("小提琴");
			coures3.setTime("11:10-12:15");
			coures3.setState("预约");
			courseslist.add(coures3);
			
			TrainSchoolCourse coures2=new TrainSchoolCourse();
			coures2.setCoursename("舞蹈");
			coures2.setTime("10:00-11:00");
			coures2.setState("预约");
			courseslist.add(coures2);
		}else if (position==3) {
			// Row 3 keeps an empty course list, so its nested list has no rows.
			viewHolder.tv_trainschoole_distance_status.setText("");
		}else if (position==4) {
			viewHolder.tv_trainschoole_distance_status.setText("");
			
			TrainSchoolCourse coures1=new TrainSchoolCourse();
			coures1.setCoursename("小提琴");
			coures1.setTime("18:30--19:15");
			coures1.setState("预约");
			courseslist.add(coures1);
			
			TrainSchoolCourse coures2=new TrainSchoolCourse();
			coures2.setCoursename("围棋");
			coures2.setTime("10:00-11:00");
			coures2.setState("预约");
			courseslist.add(coures2);
			
			TrainSchoolCourse coures3=new TrainSchoolCourse();
			coures3.setCoursename("舞蹈");
			coures3.setTime("11:10-12:15");
			coures3.setState("预约");
			courseslist.add(coures3);
		}else if (position==5) {
			viewHolder.tv_trainschoole_distance_status.setText("");
			
			TrainSchoolCourse coures1=new TrainSchoolCourse();
			coures1.setCoursename("钢琴");
			coures1.setTime("18:30--19:15");
			coures1.setState("预约");
			courseslist.add(coures1);
			
			TrainSchoolCourse coures2=new TrainSchoolCourse();
			coures2.setCoursename("围棋");
			coures2.setTime("10:00-11:00");
			coures2.setState("预约");
			courseslist.add(coures2);
			
		}else if (position==6) {
			viewHolder.tv_trainschoole_distance_status.setText("");
			
			TrainSchoolCourse coures2=new TrainSchoolCourse();
			coures2.setCoursename("围棋");
			coures2.setTime("10:00-11:00");
			coures2.setState("预约");
			courseslist.add(coures2);
			
			TrainSchoolCourse coures3=new TrainSchoolCourse();
			coures3.setCoursename("小提琴");
			coures3.setTime("11:10-12:15");
			coures3.setState("预约");
			courseslist.add(coures3);
			
		}else {
			// Positions 7 and beyond also get no courses.
			viewHolder.tv_trainschoole_distance_status.setText("");
		}
		// Inside this class the simple name resolves to the nested CourseOfTrainAdapter, not the
		// top-level class of the same name; a new one is attached on every bind, replacing
		// whatever the recycled row showed.
		CourseOfTrainAdapter adapter = new CourseOfTrainAdapter(context,courseslist);
		viewHolder.expandedListView1.setAdapter(adapter);
		
		// Registered again on each bind, replacing the previous listener; it ignores position, so
		// every school row opens the same screen.
		viewHolder.rl_trainschoole.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent().setClass(context, CourseTrainSchoolActivity.class));
			}
		});
		return convertView;
		
	}

	/**
	 * Child views of one school row, kept in that row's tag.
	 */
	public class ViewHolder{
		TextView tv_trainschoole_name;
		TextView tv_trainschoole_adress;
		TextView tv_trainschoole_distance_status;
		ExpandedListView  expandedListView1;
		RelativeLayout rl_trainschoole;
	}
	
	/**
	 * Ids are all 0 and getItem returns null, so only getCount and getView carry data.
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
		return list.size();
	}
	/**
	 * Nested course-row adapter used by getView above; being an inner class it needs an enclosing
	 * CourseFragmentAdapter instance, which getView supplies implicitly.
	 */
	public class CourseOfTrainAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<TrainSchoolCourse> courseslist;

		public CourseOfTrainAdapter(Context context,List<TrainSchoolCourse> courseslist) {
			this.context = context;
			this.courseslist = courseslist;
			inflater = LayoutInflater.from(context);
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder here resolves to the nested holder declared below, whose fields match the
			// course row layout.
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
			
			// Every course row opens the same detail screen whichever course was tapped.
			viewHolder.traincourse_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent().setClass(context, CourseTrainCourseDetailActivity.class));
				}
			});
			
			//预约显示橙色，已预约显示灰色
			if (courseslist.get(position).getState().equals("预约")) {
				// Reached only for the exact text "预约"; any other state is shown as "已预约", and a
				// null state makes the equals call throw.
				viewHolder.tv_traincourse_status.setText(courseslist.get(position).getState());
				viewHolder.tv_traincourse_status.setTextColor(Color.parseColor("#D55620"));	
			}else {
				viewHolder.tv_traincourse_status.setText("已预约");
				viewHolder.tv_traincourse_status.setTextColor(Color.parseColor("#808080"));	
			}
			// The icon is picked by exact course name, so getCoursename must be non-null.
			if (courseslist.get(position).getCoursename().equals("钢琴")) {
				viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_piano);
			} else if(courseslist.get(position).getCoursename().equals("围棋")){
				viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_weiqi);				
			}else if(courseslist.get(position).getCoursename().equals("小提琴")){
				viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_xiaotiqin);				
			}else if(courseslist.get(position).getCoursename().equals("舞蹈")){
				viewHolder.tv_traincourse_img.setImageResource(R.drawable.ico_dance);				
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
		 * Ids are all 0 and getItem returns null; only getCount and getView carry data.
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
	
}
