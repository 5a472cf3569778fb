/*
 * Shows a fixed sample list of training schools under a filter bar with four tappable headers:
 * location opens a map screen, while time, region and type each open a drop-down popup whose
 * chosen entry becomes that header's text. onActivityCreated runs initView, which finds the views,
 * then initView2 and initData, which fills the list adapter. Each popup is built on its first tap
 * and then kept in a field and reshown on later taps. Pull-to-refresh and load-more only check the
 * network and finish after a delay; they do not reload the list.
 */
package com.ixnebex.iyoumi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.BaiduMapActivity;
import com.ixnebex.iyoumi.adapter.AreaSelectChildAdapter;
import com.ixnebex.iyoumi.adapter.AreaSelectGroupAdapter;
import com.ixnebex.iyoumi.adapter.CourseFragmentAdapter;
import com.ixnebex.iyoumi.domain.TrainSchool;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class RegisterSuccessFragment extends Fragment implements View.OnClickListener {

	private static String TAG =RegisterSuccessFragment.class.getSimpleName();
	private PullToRefreshLayout pullToRefreshLayout;
	private RelativeLayout locationLayout;
	private RelativeLayout timeLayout;
	private TextView time;
	private TextView region_tv;
	private TextView type;
	private ImageView time_img;
	private ImageView region_img;
	private ImageView type_img;
	private CourseFragmentAdapter courseFragmentAdapter;
	/**
	 * Filled once by initData and handed to the list adapter, which keeps this same list as its
	 * data.
	 */
	private List<TrainSchool> trainSchoolsList=new ArrayList<TrainSchool>();
	private RelativeLayout regionLayout;
	private RelativeLayout typeLayout;
	private PullableListView exploreList;
	private LinearLayout refresh_explore_ll;
	private ListView curriculum_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater
				.inflate(R.layout.register_success_fragment, container,false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up here rather than in onCreateView because getView() returns the
		// inflated layout only after onCreateView has returned.
		super.onActivityCreated(savedInstanceState);
		initView();
	}


	/**
	 * exploreList must be assigned before initData runs, since initData sets the adapter on it.
	 */
	private void initView() {
		locationLayout=(RelativeLayout) getView().findViewById(R.id.location_relative);
		locationLayout.setOnClickListener(this);
		timeLayout=(RelativeLayout) getView().findViewById(R.id.time_relative);
		timeLayout.setOnClickListener(this);
		refresh_explore_ll=(LinearLayout) getView().findViewById(R.id.refresh_explore_ll);
		pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_explore_list);//上滑下拉的父布局
		exploreList = (PullableListView) getView().findViewById(R.id.explore_list);//列表展示父布局
		pullToRefreshLayout.setOnRefreshListener(new refresh());//刷新事件监听
		regionLayout=(RelativeLayout) getView().findViewById(R.id.region_relative);
		regionLayout.setOnClickListener(this);
		typeLayout=(RelativeLayout) getView().findViewById(R.id.type_relative);
		typeLayout.setOnClickListener(this);
		curriculum_list=(ListView) getView().findViewById(R.id.curriculums);
		initView2();
		initData();
	}

	private void initView2() {
		time=(TextView) getView().findViewById(R.id.time);
		region_tv=(TextView) getView().findViewById(R.id.region_tv);
		type=(TextView) getView().findViewById(R.id.type);
		time_img=(ImageView) getView().findViewById(R.id.time_img);
		region_img=(ImageView) getView().findViewById(R.id.region_img);
		type_img=(ImageView) getView().findViewById(R.id.type_img);
	}


	/**
	 * Seven hard-coded entries; distance is stored as display text such as "2.0km", not as a
	 * number.
	 */
	private void initData() {
		TrainSchool trainSchool1=new TrainSchool();
		trainSchool1.setName("极光艺术学校（美术）");
		trainSchool1.setAdress("莫愁湖东路9号万科金色家园9栋");
		trainSchool1.setDistance("2.0km");
		trainSchoolsList.add(trainSchool1);
		TrainSchool trainSchool2=new TrainSchool();
		trainSchool2.setName("思琴画意艺琴行");
		trainSchool2.setAdress("南京市建邺区南湖东路31号");
		trainSchool2.setDistance("2.0km");
		trainSchoolsList.add(trainSchool2);
		TrainSchool trainSchool3=new TrainSchool();
		trainSchool3.setName("金麦克钢琴艺术培训中心");
		trainSchool3.setAdress("南京市建邺区南湖东路31号");
		trainSchool3.setDistance("2.0km");
		trainSchoolsList.add(trainSchool3);
		TrainSchool trainSchool4=new TrainSchool();
		trainSchool4.setName("昌南钢琴培训学校武夷绿洲店");
		trainSchool4.setAdress("南京市雨花台区南湖东路31号");
		trainSchool4.setDistance("1.0km");
		trainSchoolsList.add(trainSchool4);
		TrainSchool trainSchool5=new TrainSchool();
		trainSchool5.setName("圣学教育");
		trainSchool5.setAdress("南京市雨花台区");
		trainSchool5.setDistance("2.0km");
		trainSchoolsList.add(trainSchool5);
		TrainSchool trainSchool6=new TrainSchool();
		trainSchool6.setName("春田花花幼稚园 (当前学校)");
		trainSchool6.setAdress("福州市霞浦县崇尚路8号");
		trainSchool6.setDistance("2.0km");
		trainSchoolsList.add(trainSchool6);
		TrainSchool trainSchool7=new TrainSchool();
		trainSchool7.setName("福州约克外语培训学校");
		trainSchool7.setAdress("福州市霞浦县东街口10号");
		trainSchool7.setDistance("100.0km");
		trainSchoolsList.add(trainSchool7);
		courseFragmentAdapter=new CourseFragmentAdapter(getActivity(), trainSchoolsList);
		exploreList.setAdapter(courseFragmentAdapter);
	}

	/**
	 * Each popup stays null until its header is first tapped; onClick uses that null check to
	 * choose between building and reshowing.
	 */
	private PopupWindow popupWindow;
	private PopupWindow timepopupWindow;
	private PopupWindow typepopupWindow;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_relative:
			// The first tap builds and shows the popup and turns the arrow up. Later taps only
			// reshow the stored popup and leave the arrow icon as it is. The arrow turns back down
			// when an entry is picked.
			if (timepopupWindow==null) {
				showtimePupupWindow();
				time_img.setImageResource(R.drawable.up_arrow_little);
			}else{
				// All three popups anchor under regionLayout, offset 5 px left and 10 px down.
				timepopupWindow.showAsDropDown(regionLayout, -5, 10);
			}
			break;
		case R.id.region_relative:
			if (popupWindow == null) {
				showPupupWindow();
				region_img.setImageResource(R.drawable.up_arrow_little);
			}else{
				popupWindow.showAsDropDown(regionLayout, -5, 10);
			}

			break;
		case R.id.type_relative:
			if (typepopupWindow==null) {
				showtypePupupWindow();
				type_img.setImageResource(R.drawable.up_arrow_little);
			}else{
				typepopupWindow.showAsDropDown(regionLayout, -5, 10);
			}
			break;
		case R.id.location_relative:
			Intent intent =new Intent();
			intent.setClass(getActivity(), BaiduMapActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Group index i owns childNameArray[i], and both arrays have five rows. Row 0 is empty, so
	 * picking the first group leaves the child list with no rows.
	 */
	String[] GroupNameArray = {"全国","北京","南京","广西","上海"};
	String[] timeArray = { "星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
	String[] typeArray = { "游泳","瑜伽","庐阳","舞蹈","武术","单车"};
	String[][] childNameArray = {
			{},
			{ "东单","西单","海淀"},
			{ "玄武","建邺", "白下","栖霞","仙林","江宁"},
			{"宁夏"},
			{ "浦东","浦西" },
	};

	AreaSelectGroupAdapter groupAdapter = null;
	/**
	 * This child adapter serves the region popup; the time and type popups build their own. The
	 * region popup replaces its data through setChildData.
	 */
	AreaSelectChildAdapter childAdapter =null;
	/**
	 * Builds the region popup with a group list and a child list. The height is 200 dp converted
	 * to pixels by DisplayUtils.dip2px, and it is shown at once under regionLayout.
	 */
	private void showPupupWindow() {

		popupWindow = new PopupWindow(getActivity());
		View popView  = getActivity().getLayoutInflater().inflate(R.layout.layout_select_tarea, null);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(DisplayUtils.dip2px(getActivity(), 200));
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popView);
		popupWindow.showAsDropDown(regionLayout, -5, 10);
		groupListView = (ListView)popView.findViewById(R.id.listView1);
		childListView = (ListView)popView.findViewById(R.id.listView2);
		// If a group adapter already exists, it is refreshed rather than rebuilt.
		if(groupAdapter == null){
			groupAdapter = new AreaSelectGroupAdapter(getActivity(),GroupNameArray);
		}else{
			groupAdapter.notifyDataSetChanged();
		}
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new MyItemClick());
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes arrayStrings, which holds the child row last loaded by the
				// handler. For example, after picking group 2, position 1 gives "建邺".
				region_tv.setText(arrayStrings[position]);
				popupWindow.dismiss();
				region_img.setImageResource(R.drawable.down_arrow_little);
			}
		});
	}

	/**
	 * These list fields are set by showPupupWindow and read by MyItemClick.
	 */
	ListView groupListView = null;
	ListView childListView = null;
	/**
	 * Starts empty and is replaced with a row of childNameArray each time a group is picked.
	 */
	String[] arrayStrings =new String[]{};
	/**
	 * Handles a tap on a group: it marks the group selected, makes sure the child list has the
	 * shared child adapter, then posts what=20 with the group index. The child rows are swapped
	 * when that message is handled on a later pass of the message loop.
	 */
	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			groupAdapter.setSelectedPosition(position);
			// The child adapter is created once with "center" and reused for every group; only its
			// data changes.
			if(childAdapter == null){
				childAdapter = new AreaSelectChildAdapter(getActivity(),"center");
				childListView.setAdapter(childAdapter);
			}else{
				childListView.setAdapter(childAdapter);
			}
			Message message = new Message();
			message.what = 20;
			message.arg1 = position;
			handler.sendMessage(message);
		}
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 20:
					// Example: arg1=4 loads {"浦东","浦西"}, while arg1=0 loads the empty row.
					arrayStrings = childNameArray[msg.arg1];
					childAdapter.setChildData(arrayStrings);
					childAdapter.notifyDataSetChanged();
					// Redraws the group list after the position set by setSelectedPosition.
					groupAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
	}
	private RelativeLayout select_info_navigation;
	/**
	 * The time and type popups both store their list here. Each popup gives its own list an
	 * adapter and listener, and those listeners read timeArray or typeArray, not this field.
	 */
	ListView timeListView=null;
	/**
	 * Uses the same layout as the type popup with its header bar hidden. Its rows come from
	 * timeArray through a "left" adapter.
	 */
	private void showtimePupupWindow() {

		timepopupWindow = new PopupWindow(getActivity());
		View popView  = getActivity().getLayoutInflater().inflate(R.layout.activity_select, null);
		timepopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		timepopupWindow.setHeight(DisplayUtils.dip2px(getActivity(), 200));
		timepopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		timepopupWindow.setBackgroundDrawable(null);
		timepopupWindow.setFocusable(true);
		timepopupWindow.setOutsideTouchable(true);
		timepopupWindow.setContentView(popView);
		timepopupWindow.showAsDropDown(regionLayout, -5, 10);
		timeListView = (ListView)popView.findViewById(R.id.select_baby_list);
		select_info_navigation = (RelativeLayout)popView.findViewById(R.id.select_info_navigation);
		select_info_navigation.setVisibility(View.GONE);
		// The weekday list has its own adapter, so other popups do not change its rows.
		AreaSelectChildAdapter timeAdapter = new AreaSelectChildAdapter(getActivity(),"left");
		timeAdapter.setChildData(timeArray);
		timeListView.setAdapter(timeAdapter);
		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes timeArray because the adapter was given that same array.
				time.setText(timeArray[position]);
				timepopupWindow.dismiss();
				time_img.setImageResource(R.drawable.down_arrow_little);
			}
		});
	}
	/**
	 * Mirrors the time popup but fills a "center" adapter with typeArray and writes the pick into
	 * the type header.
	 */
	private void showtypePupupWindow() {
		typepopupWindow = new PopupWindow(getActivity());
		View popView  = getActivity().getLayoutInflater().inflate(R.layout.activity_select, null);
		typepopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		typepopupWindow.setHeight(DisplayUtils.dip2px(getActivity(), 200));
		typepopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		typepopupWindow.setBackgroundDrawable(null);
		typepopupWindow.setFocusable(true);
		typepopupWindow.setOutsideTouchable(true);
		typepopupWindow.setContentView(popView);
		typepopupWindow.showAsDropDown(regionLayout, -5, 10);
		timeListView = (ListView)popView.findViewById(R.id.select_baby_list);
		select_info_navigation = (RelativeLayout)popView.findViewById(R.id.select_info_navigation);
		select_info_navigation.setVisibility(View.GONE);
		// As in the time popup, the type list has its own adapter holding typeArray.
		AreaSelectChildAdapter typeAdapter = new AreaSelectChildAdapter(getActivity(),"center");
		typeAdapter.setChildData(typeArray);
		timeListView.setAdapter(typeAdapter);
		timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				type.setText(typeArray[position]);
				typepopupWindow.dismiss();
				type_img.setImageResource(R.drawable.down_arrow_little);
			}
		});
	}
	/**
	 * 刷新事件
	 *
	 */
	private class refresh implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Without a network, a toast shows for 1000 ms and the refresh ends at once. Otherwise
			// no data is fetched: a new Handler delivers an empty message after 2000 ms, and only
			// then is the refresh marked finished.
			if(!NetWorkUtil.isNetworkAvailable(getActivity())){
				CustomToast.showToast(getActivity(), R.string.network_unavailable, 1000);
				pullToRefreshLayout.refreshFinish(1);//刷新失败
			}else{
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					pullToRefreshLayout.refreshFinish(0);//刷新成功
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Same flow as onRefresh: it ends at once when offline, or after a 2000 ms delayed
			// message otherwise, and both paths report through refreshFinish.
			if(!NetWorkUtil.isNetworkAvailable(getActivity())){
				CustomToast.showToast(getActivity(), R.string.network_unavailable, 1000);
				pullToRefreshLayout.refreshFinish(1);//加载失败
			}else{
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					pullToRefreshLayout.refreshFinish(0);//加载成功

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
		}
	}

}
