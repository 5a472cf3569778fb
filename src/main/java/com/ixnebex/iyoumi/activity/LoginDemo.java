/*
 * Drives the login screen. login checks the phone number and password, then posts them to the
 * login endpoint on a worker thread, with the password passed through getMD5Str and the stored
 * device info added. handler_login handles the reply on the main thread. onCreate also fetches the
 * server's latest app version. The login reply, or afterVersion when a session already exists,
 * reads isUpdate and typeOfUpgrade to show an optional or forced update dialog or to open
 * MainActivity. Choosing update runs Beginning, which downloads the APK in the background, reports
 * progress through handler, and opens the installer only after hasSameSignature accepts the file.
 * Every network call uses the same pattern: a Runnable on a new Thread sends a Message holding a
 * Bundle string to a Handler that was created on the UI thread.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.XSTHXSDKHelper;
import com.ixnebex.iyoumi.activity.register.RegisterActivity;
import com.ixnebex.iyoumi.service.VersionService;
import com.ixnebex.iyoumi.task.LoginTask;
import com.ixnebex.iyoumi.utils.CommonUtils;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.ToastIos;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginDemo extends BaseActivity implements LoginTask.LoginCallback {
	
    /**
     * Log tag for every Log call in this class except the LoginCallback methods, which use literal
     * tags.
     */
    private static String TAG=LoginDemo.class.getSimpleName();
	private EditText usernameEditText;
	private EditText passwordEditText;

	/**
	 * Set to true when a login dialog opens and to false if the user cancels it. Nothing shown
	 * here reads it.
	 */
	private boolean progressShow;
	/**
	 * Progress dialog for the current login. It is created anew by login and demoLogin, so
	 * beforeGetContactList and handler_login must only run after one of those has run.
	 */
	public ProgressDialog pd;
	public static final int REQUEST_CODE_SETNICK = 1;
	public Dialog dialog;
	private android.app.AlertDialog.Builder conflictBuilder;
	private boolean isConflictDialogShow;
	private android.app.AlertDialog.Builder builder;
	private TextView forgetPwdTxt;
	PopupWindow popupWindow;

	// 定义数据请求
	public int simOperatorInfo;
	public SaveDataToSharePrefernce toSharePrefernce;
	/**
	 * Device info loaded from shared preferences in onCreate. initXGPush adds the push token to
	 * it, and it is sent as memberDeviceInfoBean with every login request.
	 */
	public JSONObject deviceInfoObject;
	/**
	 * Request body built by login or demoLogin and read by networkTask on its worker thread.
	 */
	public JSONObject dataObject;
	public String currentUsername;
	public String currentPassword;
	public String md5Pwd;
	public String lowerCaseMd5Pwd;
	/**
	 * Push token set by initXGPush. It is later sent in the modifyToken URL by getUpdatetoken.
	 */
	public String accessToken="";
	public String resultDataString;
	public String resultString;
	public String contactListResultString;
	public String deviceInfoString;
	public long start;
	
	/**
	 * Installed versionName. It must be filled before the version reply is parsed, because
	 * versionhandle splits it on dots.
	 */
	private String now_version="";
	private String update_version="";
	private String download_urlString="";
	private String description="";
	private String typeOfUpgrade="";
	/**
	 * Set only by versionhandle. It stays false until the version reply arrives and parses with
	 * resultCode 0, so a login reply that comes first sees false and goes straight to the main
	 * screen.
	 */
	private boolean isUpdate;
	/**
	 * Taken from the login reply in savaLoginResultToSP. getUpdatetoken uses it in the token URL,
	 * so the save has to happen before the token request is built.
	 */
	private String memberId="";
	public JSONObject jsonObject;
	private JSONArray jsonArray;
	private Handler tokenhandle;
	private TimerTask task;
    private Timer timer;
	private ProgressBar pb;
	/**
	 * Last download percentage shown in the progress dialog. It is static, so it keeps its value
	 * across instances until onCreate resets it to 0.
	 */
	public static int loading_process;
	public static String urlString;
	private Handler versionhandle;
	// 已登录时，等版本信息返回后再决定提示升级还是进入主界面
	private Runnable afterVersion;
	private TextView tv;
    protected static final String PREFS_FILE = "gank_device_id.xml";   
    protected static final String PREFS_DEVICE_ID = "gank_device_id";  
    protected static String uuid;  
	public Runnable getContactListRun;
	public Handler getContactListHandler;
	public Runnable getInformRunnable;
	public Handler getInformHandler;
	/**
	 * Runs on a background thread started by login or demoLogin. It posts dataObject and forwards
	 * the raw reply, which may be null, to handler_login under the key "value".
	 */
	Runnable networkTask = new Runnable() {
		
		@SuppressLint("UseValueOf") @Override
		public void run() {
		
			
			
			HttpUitls httpUitls=new HttpUitls("https://api.example/rest/v1/login","POST",dataObject);
			resultDataString=httpUitls.postToHttp();
			Log.e(TAG, "登录成功==》"+resultDataString);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value",resultDataString);
			msg.setData(data);
			handler_login.sendMessage(msg);
			
		}
		
	};
	String message = "";
	/**
	 * Created on the main thread, so the reply is parsed and the UI is changed there. A null reply
	 * or malformed JSON both end in the failure toast and close pd.
	 */
	Handler handler_login=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resultString=msg.getData().getString("value");
			try {
				if (resultString==null) {
					Toast.makeText(LoginDemo.this, "登陆失败", 500).show();
					pd.dismiss();

				} else {
					JSONObject jsonObject=new JSONObject(resultString);
					// The code is compared as text, so both a numeric 0 and the string "0" in the
					// reply count as success.
					if (jsonObject.get("resultCode").toString().equalsIgnoreCase("0")) {// 判断返回码是否为0，如果为0将登陆信息保存到SP中并跳转到MainActivity
						// This must run first: it sets memberId, which the token request built
						// next uses in its URL. A missing studentInfos array for a parent account
						// throws here and ends in the catch below.
						savaLoginResultToSP(resultString);
						
						getUpdatetoken();
						
						// Uses whatever versionhandle has recorded so far. For example, if the
						// server reported 1.3.0 with "forced" and 1.2.3 is installed, the forced
						// dialog opens and MainActivity is not started.
						if (isUpdate&&typeOfUpgrade.equals("optional")) {
							pd.dismiss();
							optionalUpdateDialog();
						}else if (isUpdate&&typeOfUpgrade.equals("forced")) {
							pd.dismiss();
							forcedUpdateDialog();
						}else {
							startActivity(new Intent(LoginDemo.this, MainActivity.class).putExtra("username",
									currentUsername).putExtra("pwd", md5Pwd).putExtra("key", "1"));
							   pd.dismiss();
							   finish();
						}
						
						
					}else {
						// Server-supplied error text. It is also kept in the message field, which
						// dialog() shows.
						message=jsonObject.get("resultMessage").toString();
						ToastIos.showDialog(LoginDemo.this, message, 3);
						pd.dismiss();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(LoginDemo.this, "登陆失败", 500).show();
				pd.dismiss();
			}
		};
	};
	/**
	 * 忘记密码点击事件
	 */
	private View.OnClickListener forgetPwdClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(LoginDemo.this, FindPwdActivity.class);
	        startActivityForResult(intent, 0);
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_demo);
		loading_process=0;
        try {
			// This must come before getUpdateVersionName so that now_version is set before the
			// reply handler parses it.
			getNowVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
        getUpdateVersionName();
		toSharePrefernce = new SaveDataToSharePrefernce(LoginDemo.this);
		deviceInfoObject=toSharePrefernce.getDeviceInfos();
		
		initXGPush();

		// The logged-in branch waits for versionhandle to call afterVersion. If the version reply
		// is null, isUpdate stays false and MainActivity opens.
		if (XSTHXSDKHelper.getInstance().isLogined()) {
			afterVersion = new Runnable() {
				public void run() {
					if (isUpdate&&typeOfUpgrade.equals("optional")) {
						optionalUpdateDialog();
					}else if (isUpdate&&typeOfUpgrade.equals("forced")) {
						forcedUpdateDialog();
					}else {
						Intent intent = new Intent();
						intent.setClass(LoginDemo.this, MainActivity.class);
						startActivity(intent);
					}
				}
			};
			
		} else {
			usernameEditText = (EditText) findViewById(R.id.username);
			passwordEditText = (EditText) findViewById(R.id.password);
			String userName=toSharePrefernce.getLoginUserName();
			String pwd=toSharePrefernce.getLoginPwd();
			// "noValue" is what getLoginUserName returns when no name is saved. The saved name and
			// password are filled in before the watcher below is attached, so filling them does
			// not clear the password.
			if (!userName.equalsIgnoreCase("noValue")) {// 如果SP中有值，显示登陆过的用户名
				usernameEditText.setText(userName);
				passwordEditText.setText(pwd);
			}
			forgetPwdTxt=(TextView) findViewById(R.id.forget_pwd);
			forgetPwdTxt.setOnClickListener(forgetPwdClick);
			// 如果用户名改变，清空密码
			usernameEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Any edit to the user name empties the password, including the setText from
					// LauncherApplication just below, which runs after this watcher is attached.
					passwordEditText.setText(null);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// A user name held by the application object replaces the one from preferences and,
			// through the watcher, also clears the prefilled password.
			if (LauncherApplication.getInstance().getUserName() != null) {
				usernameEditText.setText(LauncherApplication.getInstance()
						.getUserName());
			}

			passwordEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							// The keyboard's Go action hides the keyboard and submits the form,
							// just like the login button. The view argument passed to login is
							// ignored there.
							if (actionId == EditorInfo.IME_ACTION_GO) {
								InputMethodManager imm = (InputMethodManager) v
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v
										.getApplicationWindowToken(), 0);
								login(passwordEditText);
								handled = true;
							}
							return handled;
						}
					});

		}
		
	}

	/**
	 * The checks run in order and the first failure shows a toast and returns: network, empty
	 * name, phone format, empty password. Only then is the progress dialog shown and the request
	 * thread started.
	 */
	@SuppressLint("NewApi") public void login(View view) {
		// For example, "13812345678" matches. "12812345678" fails on its second digit, and a
		// ten-digit number fails on length, because matches requires the whole string to fit.
		final String telRegex = "[1][345678]\\d{9}";// "[1]"代表第1位为数字1，"[345678]"代表第二位可以为3、4、5、6、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (!CommonUtils.isNetWorkConnected(LoginDemo.this)) {
			Toast.makeText(LoginDemo.this, R.string.network_isnot_available,0).show();
			return;
		}
		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();

		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(LoginDemo.this, R.string.User_name_cannot_be_empty,0).show();
			return;
		}
		if(!currentUsername.matches(telRegex)){
			Toast.makeText(LoginDemo.this, "手机格式不对", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(LoginDemo.this, R.string.Password_cannot_be_empty,0).show();
			return;
		}
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();

		dataObject = new JSONObject();
		md5Pwd = toSharePrefernce.getMD5Str(currentPassword);
	
		try {
			dataObject.put("memberDeviceInfoBean", deviceInfoObject);
			dataObject.put("username", currentUsername);
			dataObject.put("password", md5Pwd);
			// The thread starts only if every put succeeded. Otherwise the stack trace is printed
			// and pd stays visible.
			new Thread(networkTask).start();
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 将登陆成功返回的JSon数据保存到SharePrefrence中
	 * @param loginResult
	 * @throws JSONException 
	 */
	public void savaLoginResultToSP(String loginResult) throws JSONException {
		// Stores a count that depends on the member type. A teacher gets the number of classInfos
		// entries, or 1 when that array is missing. A parent gets the number of studentInfos
		// entries. Any other type stores no count. The login flag, the raw reply, the user name
		// and the typed password are saved after that.
		JSONObject jsonObject=new JSONObject(loginResult);
		//判断是老师登陆还是家长登陆
		 JSONObject rowsObject=jsonObject.getJSONObject("rows");
		 String memberTypeString=rowsObject.getString("memberType");
		 memberId=rowsObject.getString("memberId");
		 if(memberTypeString.equals("teacher")){//老师班级数
			 if (rowsObject.optJSONArray("classInfos")!=null) {
				 JSONArray jsonArray=rowsObject.getJSONArray("classInfos");
				 // Class count passed to saveBooleanNull. For example, a teacher with three
				 // classes in classInfos stores 3.
				 toSharePrefernce.saveBooleanNull(jsonArray.length());
			}else {
				toSharePrefernce.saveBooleanNull(1);
			}
		}else if (memberTypeString.equals("patriarch")) {//家长学生数
			JSONArray jsonArray=rowsObject.getJSONArray("studentInfos");
			toSharePrefernce.saveBooleanNull(jsonArray.length());
		}
		toSharePrefernce.setHasLoging(true);
		toSharePrefernce.savaLoginResultToSP(loginResult);
		toSharePrefernce.saveLoginUserName(currentUsername);
		toSharePrefernce.saveLoginMd5Pwd(currentPassword);
	}
	
	

	public void register(View view) {
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Disables the push library's debug logging, registers this device, reads the token and writes
	 * it into deviceInfoObject as deviceToken, then starts the push service. The token read here
	 * may still be empty if registration has not completed yet.
	 */
	public void initXGPush() {
		// 关闭logcat调试输出
		XGPushConfig.enableDebug(this, false);
		// 传递的参数为ApplicationContext
		Context context = getApplicationContext();
		XGPushManager.registerPush(context);
	//注册app获得通知栏推送的token
		accessToken = XGPushConfig.getToken(this);
		try {
			deviceInfoObject.put("deviceToken", accessToken);
			Log.e(TAG, "deviceToken=>"+accessToken);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent returns the newest launch intent when the
		// activity is already running.
		setIntent(intent);
	}

	@Override
	public void beforeLogin() {

	}

	@Override
	public void beforeLogin2Sammyun() {
		Log.e("beforeLogin2Sammyun","beforeLogin2Sammyun");
	}

	@Override
	public void afterLogin2Sammyun() {
		Log.e("afterLogin2Sammyun","afterLogin2Sammyun");
	}

	@Override
	public void beforeGetContactList() {
		 // Uses pd, so it needs login or demoLogin to have created the dialog first.
		 pd.setMessage(getString(R.string.list_is_for));
		 Log.e("beforeGetContactList","beforeGetContactList");
	}

	@Override
	public void afterGetContactList() {
		 Log.e("beforeLogin2Sammyun","beforeLogin2Sammyun");
	}

	@Override
	public void beforeLogin2EM() {
		 Log.e("beforeLogin2Sammyun","beforeLogin2Sammyun");
	}

	@Override
	public void afterLogin2EM() {
		
		 Log.e("beforeLogin2Sammyun","beforeLogin2Sammyun");
	}

	@Override
	public void afterLogin() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the text held in message with two buttons, and both buttons only dismiss the dialog.
	 */
	protected void dialog() {
	
		builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private String getNowVersionName() throws Exception{
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		now_version = packInfo.versionName;
		return now_version;
	}
	
	/**
	 * Requests the Android version list on a worker thread and parses it in versionhandle on the
	 * main thread. Only the first entry of rows is used. versionhandle is assigned before the
	 * thread starts, so the runnable never sees it unset.
	 */
	private void getUpdateVersionName(){
		 Runnable runnable = new Runnable() {
			 
			@Override
			public void run() {
				String versionsString=new HttpUitls().getHttp("http://api.example/rest/appClientVersion/v1/appClientVersion/list/android",null);
				Log.i(TAG, "版本升级的信息"+versionsString);
				Bundle b  = new Bundle();
				Message m = new Message();
				b.putString("versionsString", versionsString);
				m.setData(b);
				versionhandle.sendMessage(m);
				
			}
		};
		versionhandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				//返回服务器的版本信息
				Bundle b =msg.getData();
				String update_versionsString=b.getString("versionsString");
				
				// A null reply skips parsing, but afterVersion below still runs, so a session that
				// is already logged in moves on.
				if (update_versionsString != null) {
				JSONObject versionjsJsonObject;
				try {
					versionjsJsonObject = new JSONObject(update_versionsString);
					 if (versionjsJsonObject != null) {
						if (versionjsJsonObject.getString("resultCode").toString().equals("0")) {
							
							try {
								JSONArray jsonArray=versionjsJsonObject.getJSONArray("rows");
								update_version=jsonArray.getJSONObject(0).getString("versionNumber");
								download_urlString = jsonArray.getJSONObject(0).getString("urlDownload");
								description=jsonArray.getJSONObject(0).getString("description");
								typeOfUpgrade=jsonArray.getJSONObject(0).getString("typeOfUpgrade");
								//将获取的服务器版本号与正在使用的版本号进行对比并且决定是否需要升级
								
								
								
								int nowVersionbeginIndex=now_version.indexOf(".");
								int nowVersionendIndex=now_version.lastIndexOf(".");
								double nowVersionNumber1=Integer.parseInt(now_version.substring(0, nowVersionbeginIndex));
								double nowVersionNumber2=Integer.parseInt(now_version.substring(nowVersionbeginIndex+1, nowVersionendIndex));
								double nowVersionNumber3=Integer.parseInt(now_version.substring(nowVersionendIndex+1));
								
								int updateVersionbeginIndex=update_version.indexOf(".");
								int updateVersionendIndex=update_version.lastIndexOf(".");
								double updateVersionNumber1=Integer.parseInt(update_version.substring(0, updateVersionbeginIndex));
								double updateVersionNumber2=Integer.parseInt(update_version.substring(updateVersionbeginIndex+1, updateVersionendIndex));
								double updateVersionNumber3=Integer.parseInt(update_version.substring(updateVersionendIndex+1));
								
								// The parts are compared from most to least significant. For
								// example, installed 1.2.3 against server 1.3.0: the majors are
								// equal and 3 > 2, so isUpdate is true. Against 1.2.3, or an older
								// 1.1.9, it is false.
								if (updateVersionNumber1>nowVersionNumber1) {
									isUpdate=true;
								}else if (updateVersionNumber1==nowVersionNumber1&&(updateVersionNumber2>nowVersionNumber2)) {
									isUpdate=true;
								}else if (updateVersionNumber1==nowVersionNumber1&&(updateVersionNumber2==nowVersionNumber2)&&updateVersionNumber3>nowVersionNumber3) {
									isUpdate=true;
								}else {
									isUpdate=false;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				super.handleMessage(msg);
				}
				if (afterVersion != null) {
					afterVersion.run();
				}
			}
		};
		// 开启线程
	     new Thread(runnable).start();
	}
	/**
     * 非强制更新版本
     */
    private void optionalUpdateDialog() {
    	// Optional update: "update now" starts the download. "Later" clears isUpdate and opens
    	// MainActivity with the same extras a normal login uses.
    	Dialog dialog_version = new android.app.AlertDialog.Builder(LoginDemo.this)
        .setTitle("爱柚米"+update_version+"版本更新内容")
        .setMessage(description)
        .setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            // 更新
            	Beginning();
            // 执行关闭对话框
            dialog.dismiss();
            }
        })
        .setNegativeButton("以后再说",new DialogInterface.OnClickListener() {      
            public void onClick(DialogInterface dialog, int whichButton) {        
                // 暂不更新，直接进入主界面
            	isUpdate=false;
        		dialog.dismiss();
        		startActivity(new Intent(LoginDemo.this, MainActivity.class).putExtra("username",
        				currentUsername).putExtra("pwd", md5Pwd).putExtra("key", "1"));
        		finish();
            }
        })
        .create();//创建按钮
        // 显示窗体
        dialog_version.show();
    }
    /**
     * 强制版本更新
     */
    private void forcedUpdateDialog() {
    	// Forced update: it has a single button, so the user can only start the download from this
    	// dialog.
    	Dialog dialog_version_forced = new android.app.AlertDialog.Builder(LoginDemo.this)
        .setTitle("爱柚米"+update_version+"版本更新内容")
        .setMessage(description)
        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            // 更新
            // 执行关闭对话框
            	Beginning();
            	dialog.dismiss();
            }
        })
        .create();//创建按钮
        // 显示窗体
        dialog_version_forced.show();
    }
    
    /**
     * Inflates the progress view and binds pb and tv before starting the download thread, because
     * handler writes to both on each progress message. "Download in background" only starts
     * VersionService and closes the dialog; the thread started here keeps running.
     */
    public void Beginning(){
    	LinearLayout ll=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.version_loadapk, null);
		pb=(ProgressBar)ll.findViewById(R.id.down_pb);
	    tv = (TextView)ll.findViewById(R.id.tv);
	    
	    android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
	    builder.setView(ll);//将进度条显示的视图放入builder中
	    builder.setTitle("版本更新进度提示");
	    builder.setNegativeButton("后台下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent = new Intent(LoginDemo.this, VersionService.class);
		        startService(intent);
				dialog.dismiss();
				
			}
		});
	    builder.show();
	   //开启线程进行下载
	   new Thread() {
           public void run() {
           //下载文件
           loadFile(download_urlString);
           }
	   }.start();

    }
    
/**
 *  下载文件的方法 
 */
	public void loadFile(String url){  
	       //首先创建一个HttpClient对象  
	       HttpClient client = new DefaultHttpClient();  
	       //生成一个请求对象  
	       HttpGet get = new HttpGet(url);  
	       // Both streams are declared outside the try so that finally can close whichever was
	       // opened.
	       FileOutputStream fileOutputStream = null;
	       InputStream is = null;
	       try {  
	           //发送请求，并得到Response对象  
	           HttpResponse response = client.execute(get);
	           //通过response获取此请求的相关信息
	           HttpEntity entity = response.getEntity();
	           //获取文件内容的长度
	           float length = entity.getContentLength();
	           //获取一个输入流，这个输入流输入的就是请求界面的内容
	           is = entity.getContent();
	           //判断是否下载
	           if(is!=null){
	               //创建一个输出流，将文件保存到sd卡指定的目录中
	               File file = new File(Environment
	                       .getExternalStorageDirectory(),"xiaoshutong.apk");
	               fileOutputStream = new FileOutputStream(file);
	              
	               byte[] buff = new byte[1024];
	              
	               int ch = -1;
	               // Progress is count * 100 / length. For example, after 1,024,000 of 2,048,000
	               // bytes, pre is 50. When the server gives no length (zero or negative), pre
	               // stays 0.
	               float count = 0;
	               int pre = 0;
	               while((ch=is.read(buff))!=-1){
	                   fileOutputStream.write(buff,0, ch);
	                   count+=ch;
	                   if (length > 0) {
	                       pre = (int)(100*count/length);
	                   }
	                   // A progress message is sent after every buffer of up to 1024 bytes.
	                   sendMsg(1,pre);
	                  }
	           }
	           if(fileOutputStream!=null){
	               fileOutputStream.flush();
	               fileOutputStream.close();
	           }
	           File apkFile = new File(Environment
	                   .getExternalStorageDirectory(),"xiaoshutong.apk");
	           // The file is checked only after it is fully written and closed. If it fails the
	           // check, it is deleted and the error message is sent instead of the install
	           // message.
	           if (!hasSameSignature(apkFile)) {
	               apkFile.delete();
	               sendMsg(-1,0);
	               return;
	           }
	           sendMsg(2,0);//最后的结果，通知安装
	       } catch (Exception e) {  
	           sendMsg(-1,0);
	       } finally {
	           try {
	               if (is != null) {
	                   is.close();
	               }
	               if (fileOutputStream != null) {
	                   fileOutputStream.close();
	               }
	           } catch (Exception e) {
	               e.printStackTrace();
	           }
	       }  
	       }

	/**
	 * Accepts the file only when its package name equals this app's and its signature array is
	 * element-wise equal to the installed one's. An unreadable archive, missing or empty
	 * signatures, or any exception all return false.
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			if (!getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Puts the status code in what and the percentage in arg1. No Bundle is attached.
	 */
	private void sendMsg(int flag,int c){
       Message msg = new Message();
       msg.what = flag;
       msg.arg1 = c;
       handler.sendMessage(msg);
       }
	
	//使用handler跟主界面进行UI交互
	private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
	if(!Thread.currentThread().isInterrupted()){//判断当前线程是否中断
	switch(msg.what){
	   case 0:
	     
	   break;
	   case 1:
	       //返回下载进度
	       pb.setProgress(msg.arg1);//进度条当前刻度
	       loading_process=msg.arg1;
	       tv.setText("已为您加载了："+String.valueOf(loading_process)+"%");
	       
	   break;
	   case 2:
	       Intent intent = new Intent(Intent.ACTION_VIEW);
	       intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"xiaoshutong.apk")), "application/vnd.android.package-archive");
	       startActivity(intent);
	   break;
	   case -1:
	       //返回错误信息
	       String error = msg.getData().getString("error", "下载失败");//取出返回的错误信息
	       Toast.makeText(LoginDemo.this, error, Toast.LENGTH_LONG).show();
	   break;
	}
	}
	super.handleMessage(msg);
	}
	};
	
	
		
		// 使点击编辑框之外，隐藏键盘
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Only a touch-down is checked, so a swipe that ends inside a field still hides the
			// keyboard if it started outside. The event is then passed on as usual.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
	 
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				return super.dispatchTouchEvent(ev);
			}
			// 必不可少，否则所有的组件都不会有TouchEvent了
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			return onTouchEvent(ev);
		}
	 
		/**
		 * Returns true only when the focused view is an EditText and the touch lies strictly
		 * inside neither edge pair. For example, a field at left 40, top 300, 600 wide and 100
		 * high keeps the keyboard for a touch at (50, 350) but hides it for (50, 450) or (40,
		 * 350).
		 */
		public  boolean isShouldHideInput(View v, MotionEvent event) {
			if (v != null && (v instanceof EditText)) {
				int[] leftTop = { 0, 0 };
				//获取输入框当前的location位置
				v.getLocationInWindow(leftTop);
				int left = leftTop[0];
				int top = leftTop[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth();
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					// 点击的是输入框区域，保留点击EditText的事件
					return false;
				} else {
					return true;
				}
			}
			return false;
		}
		/**
		 * Must be called after savaLoginResultToSP so memberId is set. The reply is only logged,
		 * and the login flow does not wait for it.
		 */
		private void getUpdatetoken(){
			 Runnable runnable = new Runnable() {
				@Override
				public void run() {
					String url="http://api.example/rest/v1/modifyToken/"+memberId+"/"+accessToken+"/"+"android";
					String tokenString=new HttpUitls().getHttp(url,null);
					Bundle b  = new Bundle();
					Message m = new Message();
					b.putString("tokenString", tokenString);
					m.setData(b);
					tokenhandle.sendMessage(m);
					
				}
			};
			tokenhandle = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					
					//返回token更新的结果
					String tokenRelsult= msg.getData().getString("tokenString");
					if (tokenRelsult != null) {
						JSONObject tokenJsonObject;
						try {
							tokenJsonObject = new JSONObject(tokenRelsult);
							 if (tokenJsonObject != null) {
								if (tokenJsonObject.getString("resultCode").toString().equals("0")) {
									Log.i(TAG, "token更新成功");
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						// The base handler is called only for a non-null reply. It runs whether or
						// not the JSON parsed.
						super.handleMessage(msg);
						}
					}
				};
				// 开启线程
			     new Thread(runnable).start();
		}
		/**
		 * 快速登陆点击事件
		*/
		public void showAccountClick(View view){
			// The popup spans the full width at a fixed 200 dp height, anchored to the bottom of
			// the login layout. Being focusable and outside-touchable lets a tap outside close it.
			popupWindow=new PopupWindow(this);
			View popView=getLayoutInflater().inflate(R.layout.pop_demonstrate, null);
			
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(DisplayUtils.dip2px(this, 200.0F));
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置popwindow可获取焦点
			popupWindow.setFocusable(true);
			// 设置点击popwindow外部时消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popView);
			popupWindow.showAtLocation((View) findViewById(R.id.login_layout), Gravity.BOTTOM, 0, 0);
			LinearLayout partrich1=(LinearLayout) popView.findViewById(R.id.partrich_relative1);
			LinearLayout partrich2=(LinearLayout) popView.findViewById(R.id.partrich_relative2);
			LinearLayout partrich3=(LinearLayout) popView.findViewById(R.id.partrich_relative3);
			LinearLayout partrich4=(LinearLayout) popView.findViewById(R.id.partrich_relative4);
			LinearLayout partrich5=(LinearLayout) popView.findViewById(R.id.partrich_relative5);
			LinearLayout partrich6=(LinearLayout) popView.findViewById(R.id.partrich_relative6);
			RelativeLayout cancel=(RelativeLayout) popView.findViewById(R.id.cancel);
			cancel.setOnClickListener(new relativeOnclick());
			partrich1.setOnClickListener(new relativeOnclick());
			partrich2.setOnClickListener(new relativeOnclick());
			partrich3.setOnClickListener(new relativeOnclick());
			partrich4.setOnClickListener(new relativeOnclick());
			partrich5.setOnClickListener(new relativeOnclick());
			partrich6.setOnClickListener(new relativeOnclick());
		}
		/**
		 * Each row gets its own listener instance. The view id selects a fixed account, which goes
		 * to demoLogin, while cancel only closes the popup.
		 */
		class relativeOnclick implements View.OnClickListener {
			String  username="";
			String  password="";
			@Override
			public void onClick(View v) {
				
				
				switch (v.getId()) {
				case R.id.cancel: {
					popupWindow.dismiss();
				}
				break;
				case R.id.partrich_relative1:
					 username="13000000001";
					 password="DEMO_PASSWORD";
					 demoLogin(username,password);
					break;
				case R.id.partrich_relative2:
					username="13000000002";
					password="DEMO_PASSWORD";
					demoLogin(username,password);
					break;
				case R.id.partrich_relative3:
					username="13000000003";
					password="DEMO_PASSWORD";
					demoLogin(username,password);
					break;
				case R.id.partrich_relative4:
					username="13000000004";
					password="DEMO_PASSWORD";
					demoLogin(username,password);
					break;
				case R.id.partrich_relative5:
					username="13000000005";
					password="DEMO_PASSWORD";
					demoLogin(username,password);
					break;
				case R.id.partrich_relative6:
					 username="13000000006";
					 password="DEMO_PASSWORD";
					 demoLogin(username,password);
					break;

				default:
					break;
				}
			
			}

		}
		
		/**
		 * Same request as login, but it skips the network check and input validation and uses the
		 * given account instead of the text fields. The reply goes through the same handler_login.
		 */
		private void demoLogin(String str1,String str2){
			
			progressShow = true;
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage(getString(R.string.Is_landing));
		
			dataObject = new JSONObject();
			pd.show();
			currentUsername = str1;
			currentPassword = str2;
			md5Pwd = toSharePrefernce.getMD5Str(str2);
		
			try {
				dataObject.put("memberDeviceInfoBean", deviceInfoObject);
				dataObject.put("username", str1);
				dataObject.put("password", md5Pwd);
				new Thread(networkTask).start();
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}
}
