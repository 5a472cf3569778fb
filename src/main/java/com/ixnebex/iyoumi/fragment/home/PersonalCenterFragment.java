/*
 * Shows the user's personal center: name, points, coupon count, avatar and rank icon, plus rows
 * that open related screens. Once the activity exists, the view references and click listeners are
 * bound and the stored member type picks the header style. Every onResume chooses between the
 * login prompt and the profile scroll view, then calls getPersonalData. That method fetches the
 * center data on a new thread and passes the response string to a Handler, which parses the JSON
 * on the thread that created it and fills the views. The points value from the latest response is
 * handed on when the points screen opens.
 */
package com.ixnebex.iyoumi.fragment.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.AppManagerActiviity;
import com.ixnebex.iyoumi.activity.LoginDemo;
import com.ixnebex.iyoumi.activity.MainActivity;
import com.ixnebex.iyoumi.activity.ProfileActivity;
import com.ixnebex.iyoumi.activity.SettingsActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeClassActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalBankCardsManageActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalCenterActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalCouponsActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalMyActivitiesActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsManageActivity;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends Fragment {
	private static String TAG = PersonalCenterActivity.class.getSimpleName();
	private LinearLayout back_ll, login_ll;
	private ScrollView loginhas_scroll;
	private ImageView pc_avator, setting_img;
	private TextView pc_name, pc_points, pc_coupons, login;
	private RelativeLayout pc_rl_personaldata, pc_rl_class, pc_rl_activities, pc_rl_points, pc_rl_coupons,
			pc_rl_bankcards, pc_rl_service_online, pc_rl_more,pc_rl_coupons2,pc_rl_points2;
	private SaveDataToSharePrefernce toSharePrefernce;
	private DisplayImageOptions options;
	private RelativeLayout headerLayout;
	/**
	 * Read from shared preferences in initView. Only the value "teacher", compared ignoring case,
	 * changes the header background.
	 */
	private String memberType = "";
	private Handler handler, applyHandler;
	private String resultString = "";
	private Runnable applyRunnable;
	/**
	 * Holds the last parsed points text so the points screen can receive it as the "allpoints"
	 * extra. It stays empty until a response with resultCode "0" arrives.
	 */
	private String point = "";
	private ImageView rankIcon_iv;
	/**
	 * Lets the avatar and rank icon load once per resume. onResume sets it true, and the first
	 * successful response sets it false, so later responses in the same resume update only the
	 * texts.
	 */
	private boolean showAvatar = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.activity_personal_center, container,false);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Preferences, image options and views are set up only when there is no saved state or its
		// "isConflict" flag is false.
		if(null==savedInstanceState||!savedInstanceState.getBoolean("isConflict", false)){
			toSharePrefernce=new SaveDataToSharePrefernce(getActivity());
			options = ImageUtils.initImgLoaderOptions(getActivity());
			initView();
		}
	}
	

	private void initView() {
		// 得到之前保存在本地的memberType
		memberType = toSharePrefernce.getMemberType();
		back_ll = (LinearLayout) getView().findViewById(R.id.back_ll);
		back_ll.setVisibility(View.GONE);
		headerLayout = (RelativeLayout) getView().findViewById(R.id.headerLayout);
		if (memberType.equalsIgnoreCase("teacher")) {
			// 当前用户如果为老师就把头部布局设为老师端风格
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		login_ll = (LinearLayout) getView().findViewById(R.id.login_ll);
		loginhas_scroll = (ScrollView) getView().findViewById(
				R.id.loginhas_scroll);
		pc_avator = (ImageView) getView().findViewById(R.id.pc_avator);
		rankIcon_iv = (ImageView) getView().findViewById(R.id.rankIcon_iv);
		pc_name = (TextView) getView().findViewById(R.id.pc_name);
		pc_points = (TextView) getView().findViewById(R.id.pc_points);
		pc_coupons = (TextView) getView().findViewById(R.id.pc_coupons);

		pc_rl_activities = (RelativeLayout) getView().findViewById(
				R.id.pc_rl_activities);
		pc_rl_bankcards = (RelativeLayout) getView().findViewById(
				R.id.pc_rl_bankcards);
		pc_rl_personaldata = (RelativeLayout) getView().findViewById(
				R.id.pc_rl_personaldata);

		pc_rl_class = (RelativeLayout) getView().findViewById(R.id.pc_rl_class);
		// 点击跳转切换班级界面
		pc_rl_class.setOnClickListener(new MyListener());
		pc_rl_service_online = (RelativeLayout) getView().findViewById(
				R.id.pc_rl_service_online);

		pc_rl_points = (RelativeLayout) getView().findViewById(R.id.pc_rl_points);
		pc_rl_coupons2=(RelativeLayout) getView().findViewById(R.id.pc_rl_coupons2);
		pc_rl_points2=(RelativeLayout) getView().findViewById(R.id.pc_rl_points2);
		pc_rl_coupons = (RelativeLayout) getView().findViewById(
				R.id.pc_rl_coupons);
		pc_rl_more = (RelativeLayout) getView().findViewById(R.id.pc_rl_more);

		setting_img = (ImageView) getView().findViewById(R.id.setting_img);

		login = (TextView) getView().findViewById(R.id.login);
		

		pc_rl_activities.setOnClickListener(new MyListener());
		pc_rl_bankcards.setOnClickListener(new MyListener());
		pc_rl_personaldata.setOnClickListener(new MyListener());

		pc_rl_service_online.setOnClickListener(new MyListener());

		pc_rl_points2.setOnClickListener(new MyListener());
		pc_rl_coupons2.setOnClickListener(new MyListener());
		pc_rl_more.setOnClickListener(new MyListener());

		setting_img.setOnClickListener(new MyListener());

		login.setOnClickListener(new MyListener());    
	}

	/**
	 * 获取个人信息及查优惠券
	 */
	public void getPersonalData() {
	
		// Runs off the main thread so the blocking HTTP request does not stall the UI. The result
		// goes back through the handler field.
		Runnable typeRunnable = new Runnable() {
			@Override
			public void run() {

				HttpUitls typeHttpUitls = new HttpUitls();
				// The member id from preferences is appended to the path, so each user gets their
				// own center data.
				String typeUrlString = "http://www.app-host.example/rest/personal/v1/center/"
						+ toSharePrefernce.getMemberId();
				String resultString = typeHttpUitls.getHttp(typeUrlString, null);

				Bundle b = new Bundle();
				Message msg = new Message();

				b.putString("resultString", resultString);
				Log.d(TAG, "RESULT STRING => " + resultString);
				msg.setData(b);
				// The handler field is read when the message is sent. If getPersonalData runs
				// again before an earlier request finishes, the earlier result goes to the newer
				// handler.
				handler.sendMessage(msg);
			}
		};

		// Created on the calling thread, which is the main thread when called from onResume.
		// handleMessage therefore runs there and may touch the views.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				Bundle b = msg.getData();
				String imgpath="";
				String realName="";
				String couponNum="";
				 resultString = b.getString("resultString");
				 
				
				// A null response, such as a failed request, leaves every view unchanged.
				if (resultString != null) {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						Log.i(TAG, "个人资料数据=="+"》"+resultString);
						
						// Only resultCode "0" fills the views. Any other code is ignored, and a
						// missing key or malformed body throws a JSONException that is logged
						// below.
						if (jsonObject.getString("resultCode").equals("0")) {
							
							JSONObject jsonObjectrows =jsonObject.getJSONObject("rows");
							// Missing text fields fall back to a single space. The rank icon falls
							// back to an empty string, so the check below skips loading it.
							imgpath=jsonObjectrows.has("iconPhoto")?jsonObjectrows.getString("iconPhoto"):" ";
							realName=jsonObjectrows.has("realName")?jsonObjectrows.getString("realName"):" ";
							point=jsonObjectrows.has("point")?jsonObjectrows.getString("point"):" ";
							couponNum=jsonObjectrows.has("couponNum")?jsonObjectrows.getString("couponNum"):" ";
							// 等级图标 
							String rankIcon = jsonObjectrows.has("rankIcon")?jsonObjectrows.getString("rankIcon"):"";
							
							pc_name.setText(realName);
							pc_points.setText(point);
							pc_coupons.setText(couponNum);
							if(showAvatar){
								ImageLoader.getInstance().displayImage(imgpath,pc_avator, options);
								//等级图标
								if (!rankIcon.equals("")) {
									ImageLoader.getInstance().displayImage(rankIcon, rankIcon_iv, options);
								}
								showAvatar =false;
							}							
						}

					} catch (JSONException e) {
						Log.e(TAG, "个人资料数据解析失败", e);
					}

					super.handleMessage(msg);
				}
			}
		};

		// Started only after the handler is assigned, so the runnable never sends to a handler
		// that is not there yet.
		new Thread(typeRunnable).start();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the one-time image load, so returning to this screen shows a changed avatar
		// or rank.
		showAvatar = true;
		// The data request below runs whether or not the user is logged in. Only the visible
		// section depends on the login state.
		if (toSharePrefernce.hasLogin()) {
			login_ll.setVisibility(View.GONE);
			loginhas_scroll.setVisibility(View.VISIBLE);
		} else {
			login_ll.setVisibility(View.VISIBLE);
			loginhas_scroll.setVisibility(View.GONE);
		}

		getPersonalData(); //请求网络更新数据

	}

	/**
	 * Shared by every clickable row and icon. A new instance is attached to each view, and the
	 * view id picks the screen to open.
	 */
	class MyListener implements View.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.setting_img:
				startActivity((new Intent()).setClass(getActivity(), SettingsActivity.class));
				break;

			case R.id.login:
				startActivity((new Intent()).setClass(getActivity(),
						LoginDemo.class));
				// Closes the main screen through its static instance, so the login screen replaces
				// it instead of stacking on top.
				MainActivity.instance.finish();
				break;

			case R.id.pc_rl_points:	
			case R.id.pc_rl_points2:
				// Sends the points text from the last response. Before any response it is empty.
				startActivity((new Intent()).setClass(getActivity(), PersonalPointsManageActivity.class).putExtra("allpoints", point));
				break;

			case R.id.pc_rl_personaldata:
				startActivity((new Intent()).setClass(getActivity(), ProfileActivity.class));
				break;
				
			case R.id.pc_rl_class:
				// 跳转到切换班级界面 
				Intent intent = new Intent();
				intent = new Intent(getActivity(), ChangeClassActivity.class);
				startActivity(intent);
				break;
			case R.id.pc_rl_coupons2:
				startActivity((new Intent()).setClass(getActivity(), PersonalCouponsActivity.class));
				break;

			case R.id.pc_rl_bankcards:
				startActivity((new Intent()).setClass(getActivity(), PersonalBankCardsManageActivity.class));
				break;

			case R.id.pc_rl_activities:
				startActivity((new Intent()).setClass(getActivity(), PersonalMyActivitiesActivity.class));
				break;

			case R.id.pc_rl_more:
				startActivity((new Intent()).setClass(getActivity(),AppManagerActiviity.class));
				break;
				
			case R.id.pc_rl_service_online:
				// Opens a confirmation dialog instead of calling right away.
				showDialog();
				
				break;

			default:
				break;
			}
		}
	}
	private void showDialog(){
		Dialog alertDialog = new AlertDialog.Builder(getActivity()).
		        setTitle("在线客服").
		        setMessage("客服热线：000-12345678").
		        setIcon(R.drawable.pc_my_online).
		        setPositiveButton("拨打",
		          new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog,int which){
		            	// ACTION_CALL places the call directly without opening the dialer first.
		            	Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:00012345678"));		            	
		            	startActivity(intent);
		            }
		        }).
		        setNegativeButton("取消",
		          new DialogInterface.OnClickListener(){
		            // Does nothing itself. The dialog closes on its own when the button is
		            // pressed.
		            public void onClick(DialogInterface dialog,int which){
		                
		            }
		        }).
		        create();
		    alertDialog.show();
	}

}
