/*
 * Collects a new student's name, gender, the parent's role, birthday and optional avatar, posts
 * them as JSON to the server, then logs the parent in and opens the main screen. The class ID,
 * member ID, account and password arrive as intent extras in onCreate. Gender and role come from
 * single-choice dialogs, while the birthday and avatar path come back from child activities
 * through onActivityResult. nextAddBaby validates the form, builds the payload with
 * initDataForHttp and sends it on a worker thread whose reply returns through a Handler; a zero
 * resultCode starts login. The LoginTask callbacks dismiss the progress dialog, and on success
 * they send the push token to the server and start MainActivity, while skipAddBaby goes straight
 * to login.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.applib.utils.LoginTask;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.BaseActivity;
import com.ixnebex.iyoumi.activity.MainActivity;
import com.ixnebex.iyoumi.domain.AddBabyItem;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class AddNewBabyActivity extends BaseActivity implements View.OnClickListener, LoginTask.LoginTaskDelegete {
	private RelativeLayout headImgLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout classLayout;
	private RelativeLayout identityLayout;
	private RelativeLayout birthLayout;
	private ImageView baby_img;
	private TextView sexShow;
	private TextView classShow;
	private TextView birthShow;
	private TextView identifyShow;
	private JSONObject requestJsonData;
	private String userName;// 学生帐号（手机）
	private String memberId;// 父母ID
	private String password;// 父母密码
	private String classId;// 省市学校年级班级ID
	private EditText babyName;
	/**
	 * Shared by every showDialog call, so it is reset to 0 each time a dialog opens and again
	 * after a choice is applied.
	 */
	private int currChildIndex = 0;
	/**
	 * onActivityResult switches on the literals 1 and 5 rather than on these fields, so changing
	 * either value here breaks the matching case.
	 */
	private int requestForBabyHeaderImg = 1;
	private int requestForBabyBirthday = 5;
	public Intent intent;
	private ProgressDialog pd;
	/**
	 * Stays empty unless ChangeHeaderImgActivity returns a path, and is sent as iconPhoto either
	 * way.
	 */
	private String picPath = ""; // 选择的相片的本地存储路径
	public DisplayImageOptions options;
	public static List<AddBabyItem> dataList;
	private Handler getAddBabyInfoHandler;
	private Runnable addBabyRunnable;
	private JSONArray jsonClassInfoArray;

	// token
	public String accessToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_newbaby);
		classShow = (TextView) findViewById(R.id.userClass);
		intent = getIntent();
		memberId = intent.getStringExtra("memberId");
		userName = intent.getStringExtra("userName");
		password = intent.getStringExtra("password");
		// Only the ID is kept for submission; the class name from the extras is just displayed.
		classId = intent.getStringExtra("dicClassId");
		classShow.setText(intent.getStringExtra("dicClassName"));
		initView();
		initXGPush();
	}

	/**
	 * initView 初始化组件
	 */
	private void initView() {
		birthShow = (TextView) findViewById(R.id.birthEdit);
		sexShow = (TextView) findViewById(R.id.usersex);
		identifyShow = (TextView) findViewById(R.id.identityClass);
		babyName = (EditText) findViewById(R.id.username);

		headImgLayout = (RelativeLayout) findViewById(R.id.headImg_relative);
		headImgLayout.setOnClickListener(this);

		sexLayout = (RelativeLayout) findViewById(R.id.sex_relative);
		sexLayout.setOnClickListener(this);

		classLayout = (RelativeLayout) findViewById(R.id.class_relative);
		classLayout.setOnClickListener(this);

		identityLayout = (RelativeLayout) findViewById(R.id.identity_relative);
		identityLayout.setOnClickListener(this);

		birthLayout = (RelativeLayout) findViewById(R.id.birth_relative);
		birthLayout.setOnClickListener(this);

		baby_img = (ImageView) findViewById(R.id.baby_img);
	}

	/**
	 * skipAddBaby 跳过添加学生页面，直接登录，（宝宝是否添加成功不作判断）
	 * 
	 * @param v
	 * @throws JSONException
	 */
	public void skipAddBaby(View v) throws JSONException {
		login(userName, password);
	}

	/**
	 * nextAddBaby 点击下一步，提交宝宝信息
	 * 
	 * @param v
	 * @throws JSONException
	 */
	public void nextAddBaby(View v) throws JSONException {
		// Each check compares the shown text with its placeholder prompt, so these literals must
		// match the layout's initial texts exactly, or an unselected field passes as filled; only
		// the first missing field is reported.
		if (babyName.getText().toString().trim().equalsIgnoreCase("")) {
			Toast.makeText(AddNewBabyActivity.this, "请填写学生姓名", Toast.LENGTH_SHORT).show();
		} else if (sexShow.getText().toString().equalsIgnoreCase("请填写学生性别（必填）")) {
			Toast.makeText(getApplicationContext(), "请填写学生性别", Toast.LENGTH_SHORT).show();
		} else if (identifyShow.getText().toString().equalsIgnoreCase("请选择我的身份（必填）")) {
			Toast.makeText(AddNewBabyActivity.this, "请选择我的身份", Toast.LENGTH_SHORT).show();
		} else if (birthShow.getText().toString().equalsIgnoreCase("请选择学生生日（必填）")) {
			Toast.makeText(AddNewBabyActivity.this, "请选择学生生日", Toast.LENGTH_SHORT).show();
		} else {
			requestJsonData = initDataForHttp();
			submitBabyInfoToServer();
		}
	}

	/**
	 * initDataForHttp 封装提交参数
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONObject initDataForHttp() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("studentName", babyName.getText().toString()); // 学生姓名
		// Any text other than "男" maps to "female", so "女" gives "female".
		data.put("gender", sexShow.getText().toString().equalsIgnoreCase("男") ? "male" : "female");// 学生性别
		data.put("birthday", birthShow.getText().toString());// 学生生日
		// Any text other than "父亲" maps to "mother".
		data.put("type", identifyShow.getText().toString().equalsIgnoreCase("父亲") ? "father" : "mother");// 身份
		data.put("memberId", memberId);// 家长ID
		data.put("iconPhoto", picPath);// 学生头像
		data.put("dictClassId", classId);// 班级ID
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg_relative:
			// Reuses the intent field; the "type" extra tells the picker this avatar is for the
			// student.
			intent = new Intent(this, ChangeHeaderImgActivity.class).putExtra("type", "baby");
			startActivityForResult(intent, requestForBabyHeaderImg);
			break;
		case R.id.sex_relative:
			try {
				String[] contentList = { "男", "女" };
				showDialog("请选择学生性别", contentList, sexShow);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.identity_relative:
			try {
				String[] contentList = { "父亲", "母亲" };
				showDialog("请选择我的身份", contentList, identifyShow);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.birth_relative:
			intent = new Intent(this, ChangeBirthdayActivity.class);
			// Asks the birthday picker for a date only; its result comes back under request code
			// 5.
			intent.putExtra("isOnlyShowDate", true);
			startActivityForResult(intent, requestForBabyBirthday);
			break;
		default:
			break;
		}
	}

	private void login(String userName, String password) {
		pd = new ProgressDialog(AddNewBabyActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog_st) {
			}
		});
		pd.setMessage("加载中...");
		pd.show();
		LoginTask loginTask = new LoginTask(AddNewBabyActivity.this, userName,
				password, this);
		loginTask.execute();
	}

	public void showDialog(String contentTitle, String[] contentList,
			final TextView showContentView) throws JSONException {
		// Matches the dialog's preselected item 0, so confirming without tapping still applies the
		// first entry, for example "男" in the gender dialog.
		currChildIndex = 0;
		new AlertDialog.Builder(AddNewBabyActivity.this)
				.setTitle(contentTitle)
				.setSingleChoiceItems(contentList, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								currChildIndex = which;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								showContentView
										.setText(contentList[currChildIndex]);
								currChildIndex = 0;
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and data is read only when the result is RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 选择宝宝头像之后的回传数据
				picPath = data.getStringExtra("picPath");
				loadImage(picPath, baby_img);
				break;
			case 5:// 选择学生生日之后的回传数据
				birthShow.setText(data.getStringExtra("birthday"));
				break;
			default:
				break;
			}
		}
	}

	public void initXGPush() {
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(getApplicationContext());
		// Reads the token right after requesting registration; the value goes into the path of the
		// token-update request.
		accessToken = XGPushConfig.getToken(this);
		Context context = getApplicationContext();
		Intent intent = new Intent(context, XGPushService.class);
		context.startService(intent);
	}

	private void getUpdatetoken() {
		// Receives the response string from the worker thread under the key "tokenString"; a JSON
		// parse failure only prints its stack trace.
		final Handler tokenhandle = new Handler() {
			public void handleMessage(Message msg) {
				String tokenRelsult = msg.getData().getString("tokenString");
				;
				if (tokenRelsult != null) {
					JSONObject tokenJsonObject = null;
					try {
						tokenJsonObject = new JSONObject(tokenRelsult);
						if (tokenJsonObject != null) {
							String resultCode = tokenJsonObject.getString("resultCode").toString();
							if (resultCode.equals("0")) {
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.handleMessage(msg);
				}
			}
		};
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// memberId and accessToken become path segments, with the platform fixed as
				// "android".
				String url = "http://www.school-app.example/rest/v1/modifyToken/"
						+ memberId + "/" + accessToken + "/android";
				HttpUitls httpUitls = new HttpUitls();
				String tokenString = httpUitls.getHttp(url, null);
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putString("tokenString", tokenString);
				message.setData(bundle);
				tokenhandle.sendMessage(message);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 点击屏幕隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, hides the soft keyboard when an EditText has focus and the touch lands
		// outside it, then dispatches normally. Other actions go to the window first and fall back
		// to onTouchEvent.
		boolean ret = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			if (getWindow().superDispatchTouchEvent(ev)) {
				ret = true;
			} else {
				ret = onTouchEvent(ev);
			}
		}
		return ret;
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			// Compares the focused view's bounds in window coordinates with the touch point.
			// Example: an EditText at left 40, top 200, 600 wide and 100 tall keeps the keyboard
			// for a touch at (300, 250) but hides it at (30, 250); the bounds are strict, so x
			// exactly 40 counts as outside.
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands the path to the shared ImageLoader, which displays it in the given view; on failure a
	 * toast names the failure type.
	 */
	public void loadImage(String path, ImageView images) {
		String pathsString = path;
		ImageLoader.getInstance().displayImage(pathsString, images, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Toast.makeText(AddNewBabyActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}
				});
	}

	/**
	 * submitBabyInfoToServer 提交学生信息 -- 如果提交成功，则进入下面方法：登录操作
	 */
	private void submitBabyInfoToServer() {
		// 加载数据
		addBabyRunnable = new Runnable() {
			// Runs off the main thread, posts the JSON payload, and passes the raw response string
			// (possibly null) to the handler under "value".
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls("https://www.school-app.example/rest/personal/v1/addDictStudent",
						"POST", requestJsonData);
				String resultString = httpUitls.postToHttp();
				Message msgMessage = new Message();
				Bundle data = new Bundle();
				data.putString("value", resultString);
				msgMessage.setData(data);
				getAddBabyInfoHandler.sendMessage(msgMessage);
			}
		};
		// 定义Handler将执行的结果返回
		getAddBabyInfoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				try {
					String resultString = data.getString("value");
					// A null response shows nothing and leaves the form as it was.
					if (resultString != null) {
						JSONObject resultObject = new JSONObject(resultString);
						// A resultCode of "0" shows the server message and logs the parent in; any
						// other code shows the server message and the user stays on the form.
						if (resultObject.get("resultCode").toString()
								.equalsIgnoreCase("0")) {
							// 输出成功提示
							Toast.makeText(AddNewBabyActivity.this,
									resultObject.get("resultMessage").toString(), Toast.LENGTH_SHORT)
									.show();
							// 本次学生信息添加成功，再次发送登陆请求，登陆本次添加学生所属的父母
							login(userName, password);
						} else {
							// 输出失败提示
							Toast.makeText(AddNewBabyActivity.this,
									resultObject.get("resultMessage").toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					// Thrown when the response is not valid JSON or lacks resultCode or
					// resultMessage.
					Toast.makeText(AddNewBabyActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
				}

			}

		};
		new Thread(addBabyRunnable).start();
	}

	@Override
	public void onLoginFailed() {
		// pd is created in login(), which always runs before LoginTask can call back.
		pd.dismiss();
	}

	@Override
	public void onLoginSuccessed() {
		// 更新token
		getUpdatetoken();
		pd.dismiss();
		// The password is hashed with getMD5Str before being handed to MainActivity as "pwd",
		// alongside the fixed "key" value "1".
		SaveDataToSharePrefernce toSharePrefernce = new SaveDataToSharePrefernce(
				AddNewBabyActivity.this);
		String md5Pwd = toSharePrefernce.getMD5Str(password);
		startActivity(new Intent(AddNewBabyActivity.this, MainActivity.class).putExtra("username", userName)
				.putExtra("pwd", md5Pwd).putExtra("key", "1"));
		pd.dismiss();
		// Removes this screen from the back stack so going back from MainActivity does not return
		// to the form.
		finish();
	}
}
