/*
 * Shows the member's personal centre: name, avatar, points and coupon count, with rows that open
 * the points, coupons, profile, activities and bank-card screens or a customer-service call
 * dialog. Each onResume sets showAvatar and calls getPersonalData, which fetches the member's data
 * as JSON on a new thread. A main-thread handler parses that data and fills the views. The point
 * value it stores is later passed as the "allpoints" extra when the points screen opens.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.ProfileActivity;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
public class PersonalCenterActivity extends Activity {
	private static String TAG = PersonalCenterActivity.class.getSimpleName();
	private RelativeLayout pc_rl_points, pc_rl_coupons, pc_rl_personaldata,
			pc_rl_service_online, pc_rl_points2, pc_rl_coupons2,
			pc_rl_activities, pc_rl_bankcards;
	private ImageView pc_avator, rankIcon_iv;
	private TextView pc_name, pc_points, pc_coupons;
	private DisplayImageOptions options;
	private String memberType = "";
	private SaveDataToSharePrefernce toSharePrefernce;
	private RelativeLayout headerLayout;
	// point holds the last parsed points text; it stays empty until the first response arrives, so
	// a tap on a points row before then passes an empty "allpoints" extra.
	private String resultString = "", point = "";
	private Handler applyHandler;
	private Runnable applyRunnable;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		options = ImageUtils.initImgLoaderOptions(this);
		initView();
	}

	private void initView() {
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout
					.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		pc_avator = (ImageView) findViewById(R.id.pc_avator);
		rankIcon_iv=(ImageView)findViewById(R.id.rankIcon_iv);
		pc_name = (TextView) findViewById(R.id.pc_name);
		pc_points = (TextView) findViewById(R.id.pc_points);
		pc_coupons = (TextView) findViewById(R.id.pc_coupons);

		pc_rl_activities = (RelativeLayout) findViewById(R.id.pc_rl_activities);
		pc_rl_bankcards = (RelativeLayout) findViewById(R.id.pc_rl_bankcards);

		pc_rl_personaldata = (RelativeLayout) findViewById(R.id.pc_rl_personaldata);
		pc_rl_service_online = (RelativeLayout) findViewById(R.id.pc_rl_service_online);
		pc_rl_points = (RelativeLayout) findViewById(R.id.pc_rl_points);
		// The coupon fields are bound to each other's view ids, but onClick switches on the view
		// id and both coupon ids open PersonalCouponsActivity, so the outcome is the same.
		pc_rl_coupons = (RelativeLayout) findViewById(R.id.pc_rl_coupons2);
		pc_rl_points2 = (RelativeLayout) findViewById(R.id.pc_rl_points2);
		pc_rl_coupons2 = (RelativeLayout) findViewById(R.id.pc_rl_coupons);

		pc_rl_activities.setOnClickListener(new MyListener());
		pc_rl_bankcards.setOnClickListener(new MyListener());
		pc_rl_personaldata.setOnClickListener(new MyListener());
		pc_rl_service_online.setOnClickListener(new MyListener());
		pc_rl_points.setOnClickListener(new MyListener());
		pc_rl_coupons.setOnClickListener(new MyListener());
		pc_rl_points2.setOnClickListener(new MyListener());
		pc_rl_coupons2.setOnClickListener(new MyListener());

	}

	public void back(View view) {
		finish();
	}

	/** 获取个人资料 */
	public void getPersonalData() {

		// Runs off the UI thread because the HTTP call blocks; the only result it hands back is
		// the raw response string in a Bundle.
		Runnable typeRunnable = new Runnable() {
			@Override
			public void run() {
				HttpUitls typeHttpUitls = new HttpUitls();
				String urlString = "http://www.service.example/rest/personal/v1/center/"
						+ toSharePrefernce.getMemberId();
				// The member id from shared preferences is appended to the path, so each member
				// gets its own record.
				String resultString = typeHttpUitls.getHttp(urlString, null);
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putString("resultString", resultString);
				message.setData(bundle);
				// The runnable reads the handler field when it runs, which works because the field
				// is assigned below before the thread starts.
				handler.sendMessage(message);
			}

		};
		// Created here from onResume on the main thread, so handleMessage runs on that thread and
		// may touch views directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// 从bundle中取出数据
				resultString = bundle.getString("resultString");
				// A null response leaves every view unchanged, and super.handleMessage is then
				// skipped as well.
				if (resultString != null) {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						Log.i(TAG,"个人资料数据==》" + resultString);
						// Only resultCode "0" fills the views; any other code is ignored, and a
						// missing key or rows object throws JSONException, which is logged below.
						if (jsonObject.getString("resultCode").equals("0")) {
							String imgpath = "", realName = "", couponNum = "",rankIcon="";
							JSONObject jsonObjectrows = jsonObject
									.getJSONObject("rows");
							if (jsonObjectrows.has("iconPhoto")) {
								imgpath = jsonObjectrows.getString("iconPhoto");
							} else{
								// A missing field becomes a single space rather than empty, so the
								// TextViews show blank text; rankIcon instead defaults to "".
								imgpath = " ";
							}
							if (jsonObjectrows.has("realName")) {
								realName = jsonObjectrows.getString("realName");
							} else{
								realName = " ";
							}
							if (jsonObjectrows.has("point")) {
								point = jsonObjectrows.getString("point");
							} else{
								point = " ";
							}
							if (jsonObjectrows.has("couponNum")) {
								couponNum = jsonObjectrows.getString("couponNum");
							} else{
								couponNum = " ";
							}
							if (jsonObjectrows.has("rankIcon")) {
								rankIcon = jsonObjectrows.getString("rankIcon");
							} else{
								rankIcon = "";
							}
							
							pc_name.setText(realName);
							pc_points.setText(point);
							pc_coupons.setText(couponNum);
							// The avatar is loaded once per onResume, even if more responses
							// arrive before the next resume.
							if (showAvatar) {
			                ImageLoader.getInstance().displayImage(imgpath, pc_avator, options);
			                if(!rankIcon.equals("")){
			                }
							showAvatar=false;}
						}

					} catch (JSONException e) {
						Log.e(TAG, "个人资料数据解析失败: " + resultString, e);
					}

					super.handleMessage(msg);
				}
			}
		};
		new Thread(typeRunnable).start();
	}
  // Set true in onResume and cleared after the first avatar load.
  private boolean showAvatar=true;

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting before the fetch makes each return to this screen reload the avatar, for
		// example after the profile screen has changed it.
		showAvatar = true;
		getPersonalData();
	}

	class MyListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.pc_rl_points:
				// Passes the points text already shown on this screen, so the next screen can show
				// the total without fetching it again.
				startActivity(new Intent()
						.setClass(PersonalCenterActivity.this,
								PersonalPointsManageActivity.class).putExtra(
								"allpoints", point));
				break;
			case R.id.pc_rl_coupons:
				startActivity(new Intent().setClass(
						PersonalCenterActivity.this, PersonalCouponsActivity.class));
				break;
			case R.id.pc_rl_personaldata:
				startActivity(new Intent().setClass(
						PersonalCenterActivity.this, ProfileActivity.class));
				break;
			case R.id.pc_rl_points2:
				startActivity(new Intent()
						.setClass(PersonalCenterActivity.this,
								PersonalPointsManageActivity.class).putExtra(
								"allpoints", point));
				break;
			case R.id.pc_rl_activities:
				startActivity(new Intent().setClass(PersonalCenterActivity.this,
						PersonalMyActivitiesActivity.class));
				break;
			case R.id.pc_rl_bankcards:
				startActivity(new Intent().setClass(PersonalCenterActivity.this,
						PersonalBankCardsManageActivity.class));
				break;
			case R.id.pc_rl_coupons2:
				startActivity(new Intent().setClass(
						PersonalCenterActivity.this, PersonalCouponsActivity.class));
				break;
			case R.id.pc_rl_service_online:
				showDialog();
				break;
			default:
				break;
			}
		}
	}

	private void showDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("在线客服")
				.setMessage("客服热线：000-55501234")
				.setIcon(R.drawable.pc_my_online)
				.setPositiveButton("拨打",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// ACTION_CALL places the call at once instead of opening the
								// dialer, and Android requires the CALL_PHONE permission for it.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:00055501234"));
								startActivity(intent);
							}
						}

				).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}
}
