/*
 * Shows the signed-in member's profile (avatar, real name, mobile and a class or student count)
 * and opens editing screens from its rows. onCreate reads the member type and image options
 * through SaveDataToSharePrefernce. It then calls initView, which binds the row click listeners
 * and calls getPersonInfo. That starts a worker-thread GET whose response reaches a main-thread
 * Handler and then initViewWithData, which fills the views according to the member type. Editing
 * screens start with startActivityForResult, and onActivityResult copies the returned avatar path,
 * name or phone number into the views.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.BabyActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeAddress;
import com.ixnebex.iyoumi.activity.personal.ChangeClassActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeHeaderImgActivity;
import com.ixnebex.iyoumi.activity.personal.ChangeNameActivity;
import com.ixnebex.iyoumi.activity.personal.ChangePhoneNo;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity {
	private ImageView backImage;
	private TextView profileTxt, nameEdit, phoneNoEdit, babyOrClassText,
			parentEdit, babyOrClassNum;
	private RelativeLayout headImg_relative, name_relative, updateClassOrBaby,
			phoneNo_relative, headerLayout, changePwd_relative;
	private ImageView personImage;
	/**
	 * Request codes: header 1, name 2, address 4, phone 5. requestForChangeBaby,
	 * requestForChangeClass and requestForChangePwd have no initializer and stay 0.
	 * onActivityResult matches on the literals 1, 2 and 5, so those values and these fields must
	 * stay in step.
	 */
	public int requestForChangeHeader = 1;
	public int requestForChangeName = 2;
	public int requestForChangeBaby, requestForChangeClass,
			requestForChangeAddress = 4, requestForChangePhoneNo = 5,
			requestForChangePwd;
	public String picPath;
	public Handler handlerForPersonInfo;
	public Runnable getInfoRun;
	/**
	 * resultOfPersonInfo is written by the worker thread in getPersonInfo and passed on by the
	 * changeClass listener.
	 */
	public String resultString, resultOfPersonInfo;
	public SharedPreferences sPreferences;
	public JSONObject dataForGetPersonInfo;
	public String personInfoUrl;

	public static int tagForChangeHeadImg = 0;
	private String babyString, personString, babyOrClassNumString = "";
	/**
	 * Set once in onCreate and read by initViewWithData to choose between the class count and the
	 * student count.
	 */
	private String memberType = "";
	private NetWorkUtil netWorkUtil = new NetWorkUtil();
	public Intent intent;
	public DisplayImageOptions options;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;

	// 返回主页面
	private View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			Intent intent = new Intent();
			intent.setClass(ProfileActivity.this, MainActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(
				ProfileActivity.this);
		// Must be set before any loadImage call, which uses it for every display, including the
		// avatar load triggered by the profile response.
		options = saveDataToSharePrefernce.initImgLoaderOptions();
		headerLayout = (RelativeLayout) findViewById(R.id.person_data_navigation);
		memberType = saveDataToSharePrefernce.getMemberType();

		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout
					.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// Found before initView so that the response handler and onActivityResult have an
		// ImageView to load into.
		personImage = (ImageView) findViewById(R.id.person_img);
		initView();

	}

	public void initView() {
		headImg_relative = (RelativeLayout) findViewById(R.id.headImg_relative);
		name_relative = (RelativeLayout) findViewById(R.id.name_relative);

		updateClassOrBaby = (RelativeLayout) findViewById(R.id.updateClassOrBaby);
		phoneNo_relative = (RelativeLayout) findViewById(R.id.phoneNo_relative);

		nameEdit = (TextView) findViewById(R.id.nameEdit);
		phoneNoEdit = (TextView) findViewById(R.id.phoneNoEdit);
		babyOrClassText = (TextView) findViewById(R.id.babyOrClassText);
		babyOrClassNum = (TextView) findViewById(R.id.babyOrClassNum);

		/*
		 * 用子线程请求网络,我是在oncreat()请求的
		 */
		headImg_relative.setOnClickListener(changeHeadImg);
		name_relative.setOnClickListener(changeName);

		updateClassOrBaby.setOnClickListener(changeClassOrBaby);

		phoneNo_relative.setOnClickListener(changePhone);
		findViewById(R.id.address_relative).setOnClickListener(changeAddress);

		// The request runs on a background thread; the views are filled later, from the Handler.
		try {
			String string = getPersonInfo();
			System.out.println("initView==>string" + string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPersonInfo() throws JSONException {
		// The path is built from the stored member id and member type, so both must already be
		// saved in preferences.
		personInfoUrl = "http://www.school-service.example/rest/personal/v1/personalInfo/"
				+ saveDataToSharePrefernce.getMemberId() + "/"
				+ saveDataToSharePrefernce.getMemberType();
		// The runnable reads the handlerForPersonInfo field when it runs. The Handler is assigned
		// below, before the thread starts, so the field is set by then.
		getInfoRun = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls();
				resultOfPersonInfo = httpUitls.getHttp(personInfoUrl, null);
				Log.i("ProfileActivity-->resultOfPersonInfo", String
						.valueOf(resultOfPersonInfo));
				Bundle data = new Bundle();
				Message msgMessage = new Message();
				data.putString("result", resultOfPersonInfo);

				msgMessage.setData(data);
				handlerForPersonInfo.sendMessage(msgMessage);
			}
		};
		// Built on the UI thread during onCreate, so handleMessage can update the views directly.
		handlerForPersonInfo = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = new Bundle();
				Bundle dataBundle = msg.getData();
				personString = dataBundle.getString("result");

				// A null response and a JSON error both end in the same "no data" toast, and the
				// views keep their layout defaults.
				if (personString != null) {
					try {
						initViewWithData(personString);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ProfileActivity.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ProfileActivity.this, "暂无数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// 开启子线程
		new Thread(getInfoRun).start();
		return resultOfPersonInfo;
	}

	/**
	 * Needs a "rows" object. For a teacher, the size of "dictClasses" becomes, for example, "3个班级"
	 * for three classes. For "patriarch", the size of "dictStudents" becomes, for example, "2个学生".
	 * A missing or empty array clears the count, and other member types leave it unchanged.
	 */
	public void initViewWithData(String profileInfoString) throws JSONException {
		JSONArray dictClasses = null;
		JSONObject rowsObject = new JSONObject(profileInfoString)
				.getJSONObject("rows");

		if (memberType.equalsIgnoreCase("teacher")) {
			if (rowsObject.has("dictClasses")) {
				dictClasses = rowsObject.getJSONArray("dictClasses");
			}
			if (dictClasses != null && dictClasses.length() == 0) {
				babyOrClassNum.setText("");
			} else if (dictClasses != null && dictClasses.length() > 0) {
				babyOrClassNum.setText(dictClasses.length() + "个班级");
			} else {
				babyOrClassNum.setText("");
			}
		} else if (memberType.equalsIgnoreCase("patriarch")) {
			if (rowsObject.has("dictStudents")) {
				if (rowsObject.has("dictStudents")) {
					dictClasses = rowsObject.getJSONArray("dictStudents");
				}
				if (dictClasses != null && dictClasses.length() == 0) {
					babyOrClassNum.setText("");
				} else if (dictClasses != null && dictClasses.length() > 0) {
					babyOrClassNum.setText(dictClasses.length() + "个学生");
				} else {
					babyOrClassNum.setText("");
				}
			}
		}
		Log.e("rowsObject====>", rowsObject.toString());
		String realName = rowsObject.isNull("realName") ? "" : rowsObject
				.getString("realName");
		String mobile = rowsObject.isNull("mobile") ? "" : rowsObject
				.getString("mobile");
		JSONObject provinceObject = rowsObject.isNull("province") ? null : rowsObject
				.getJSONObject("province");
		JSONObject cityObject = rowsObject.isNull("city") ? null
				: rowsObject.getJSONObject("city");
		@SuppressWarnings("unused")
		String name1;
		if (provinceObject == null || provinceObject.isNull("name")) {
			name1 = "";
		} else {
			name1 = provinceObject.getString("name");
		}
		@SuppressWarnings("unused")
		String name2;
		if (cityObject == null || cityObject.isNull("name")) {
			name2 = "";
		} else {
			name2 = cityObject.getString("name");
		}
		// Reads the member type from preferences again rather than the field. Teachers get the
		// class label with the row hidden, so changeClassOrBaby can only be tapped by other member
		// types.
		if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
			babyOrClassText.setText("班级");
			updateClassOrBaby.setVisibility(View.GONE);
		} else {
			babyOrClassText.setText("学生");
			updateClassOrBaby.setVisibility(View.VISIBLE);
		}
		// A null realName or mobile shows as an empty string.
		nameEdit.setText(realName);
		phoneNoEdit.setText(mobile);
		// The avatar is loaded only when the key exists.
		if (rowsObject.has("iconPhoto")) {
			String headerImgPath = rowsObject.getString("iconPhoto");
			loadImage(headerImgPath, personImage);
		}
	}

	// 点击更改头像跳转
	private View.OnClickListener changeHeadImg = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a network connection a toast is shown instead and no screen opens.
			if (NetWorkUtil.isNetworkAvailable(ProfileActivity.this)) {
				intent = new Intent(ProfileActivity.this,
						ChangeHeaderImgActivity.class).putExtra("type", "person");
				startActivityForResult(intent, requestForChangeHeader);
			} else {
				CustomToast.showToast(ProfileActivity.this,
						R.string.connect_failuer_toast, 0);
			}
		}
	};
	// 点击更改名字跳转
	private View.OnClickListener changeName = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			intent = new Intent(ProfileActivity.this, ChangeNameActivity.class);
			// Tells the shared name editor that it is editing this person's own name.
			intent.putExtra("changeType", "personal");
			startActivityForResult(intent, requestForChangeName);
		}
	};
	// 点击更改宝宝或者班级跳转
	private View.OnClickListener changeClassOrBaby = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetWorkUtil.isNetworkAvailable(ProfileActivity.this)) {
				// Teachers get no action here, which matches the row being hidden for them in
				// initViewWithData.
				if (!saveDataToSharePrefernce.getMemberType()
						.equalsIgnoreCase("teacher")) {
					intent = new Intent(ProfileActivity.this, BabyActivity.class);
					// Passes babyString as given.
					intent.putExtra("babyInfo", babyString);
					startActivityForResult(intent, requestForChangeBaby);
				}

			} else {
				CustomToast.showToast(ProfileActivity.this,
						R.string.connect_failuer_toast, 0);
			}

		}

	};
	// 点击更改班级跳转

	private View.OnClickListener changeClass = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetWorkUtil.isNetworkAvailable(ProfileActivity.this)) {
				intent = new Intent(ProfileActivity.this, ChangeClassActivity.class);
				intent.putExtra("resultOfPersonInfo", resultOfPersonInfo);
				startActivityForResult(intent, requestForChangeClass);
			} else {
				CustomToast.showToast(ProfileActivity.this,
						R.string.connect_failuer_toast, 0);
			}
		}
	};
	// 点击更改地址跳转
	private View.OnClickListener changeAddress = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			intent = new Intent(ProfileActivity.this, ChangeAddress.class);
			startActivityForResult(intent, requestForChangeAddress);
		}
	};
	// 点击更改电话号码跳转
	private View.OnClickListener changePhone = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			intent = new Intent(ProfileActivity.this, ChangePhoneNo.class);
			startActivityForResult(intent, requestForChangePhoneNo);
		}
	};

	/**
	 * Only RESULT_OK is handled. Address results (4) and any other codes fall through to the
	 * superclass untouched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				picPath = data.getStringExtra("picPath");
				// An empty returned path keeps the current avatar.
				if (!"".equals(picPath)) {
					loadImage(picPath, personImage);
				}
				break;
			case 2:
				nameEdit.setText(data.getStringExtra("newName"));
				break;
			/*
			 * 改变手机号码
			 */
			case 5:
				phoneNoEdit.setText(data.getStringExtra("newNoString"));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void closeInputWindow() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private void openInputwindow() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Displays the image through the shared ImageLoader with the options loaded in onCreate. Only
	 * failures get feedback: each FailReason type is mapped to a short Chinese toast message.
	 */
	public void loadImage(String path, ImageView imageView) {

		String pathsString = path;

		ImageLoader.getInstance().displayImage(
				pathsString, imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {

						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "输入/输出误差";
							break;
						case DECODING_ERROR:
							message = "图像无法解码";
							break;
						case NETWORK_DENIED:
							message = "图像下载被拒绝";
							break;
						case OUT_OF_MEMORY:
							message = "内存不足错误";
							break;
						case UNKNOWN:
							message = "未知错误";
							break;
						}
						Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {

					}
				});
	}

	public void back(View v) {
		finish();
	}
}
