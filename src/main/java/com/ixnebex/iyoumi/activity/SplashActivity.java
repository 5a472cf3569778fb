/*
 * Shows a splash screen for a timed interval, then opens the main screen if the helper reports a
 * saved login, or the login screen otherwise. onCreate reads the installed version name, starts a
 * background request for the server's version list, and picks the stay time from the stored login
 * flag and whether a "start" ad exists. onStart runs autoLogin on a worker thread, which records
 * isLogin and starts a one-second Timer. Each tick is handed to a main-thread Handler that counts
 * ticks and navigates once the stay time is reached. The version reply is parsed on the main
 * thread and the update decision is written to shared preferences. onDestroy sets destroyed and
 * cancels the timer, and the synchronized timer methods keep a new timer from being scheduled
 * after that.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.XSTHXSDKHelper;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.AdvertisementDao;
import com.ixnebex.iyoumi.model.helper.AdHelper;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private TimerTask task;
	private Timer timer;
	private boolean isLogin;
	private LinearLayout rootLayout;
	private String TAG = getClass().getSimpleName();

	/**
	 * Ticks already counted by handler. It is never reset, so if onStart runs again the count
	 * continues from its earlier value.
	 */
	private int timer4Timer;
	private final int stayTime = 5;
	/**
	 * Number of ticks to wait before navigating, set in onCreate: 5 when an ad is shown, 1
	 * otherwise.
	 */
	private int stay_Time = 5;
	/**
	 * Filled by getNowVersionName; it stays empty if the package lookup fails.
	 */
	private String now_version = "";
	private String update_version = "";
	private String download_urlString = "";
	private String description = "";
	private boolean isUpdate;
	private String typeOfUpgrade = "";
	private Handler versionhandle;//更新的Handler
	private static final int sleepTime = 5000;
	private Thread thread;
	/**
	 * Written on the main thread in onDestroy and read by initTimer on the autoLogin worker
	 * thread, hence volatile.
	 */
	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// 获取当前版本名称
		getNowVersionName();
		// 获取版本升级版本信息
		getUpdateVersionName();

		// The stored login flag only decides whether an ad is shown and how long to stay; the
		// screen opened later depends on isLogin from autoLogin.
		boolean hasLogin = new SaveDataToSharePrefernce(this).hasLogin();
		if (hasLogin) {// 判断有无登录

			Advertisement ad = AdHelper.getInstance().getLastAdByPosition("start");
			if (ad != null) {
				showAd(ad);
				stay_Time = 5;// 有广告时候客户可以看到广告效果
			} else {
				rootLayout = (LinearLayout) findViewById(R.id.splash_root);
				stay_Time = 1;// 如果没有广告直接进行页面切换加快速度
			}
		} else {
			rootLayout = (LinearLayout) findViewById(R.id.splash_root);
			stay_Time = 1;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		autoLogin();
	}

	/**
	 * Runs on a new thread so that loading groups and conversations does not block the main
	 * thread. Both branches start the timer, so the splash always moves on, logged in or not.
	 */
	public void autoLogin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (XSTHXSDKHelper.getInstance().isLogined()) {
					long start = System.currentTimeMillis();
					// ** 免登陆情况 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;
					// isLogin must be set before initTimer, because the handler reads it when the
					// stay time is reached.
					isLogin = true;
					initTimer();
				} else {
					isLogin = false;
					initTimer();
				}
			}
		}).start();
	}

	/**
	 * Synchronized with cancelTimer. Because onDestroy sets destroyed before it cancels, a call
	 * that arrives after destruction returns early instead of creating a timer that nothing would
	 * cancel.
	 */
	private synchronized void initTimer() {
		if (destroyed) {
			return;
		}
		// Any earlier timer is cancelled first, so repeated onStart calls leave only one timer
		// running.
		cancelTimer();
		// The true argument makes the timer thread a daemon, so it does not keep the process
		// alive.
		timer = new Timer(true);
		task = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};

		// The first tick fires immediately, then one every 1000 ms. Ticks only post messages; the
		// counting happens on the main thread.
		timer.schedule(task, 0, 1000);
	}

	// 每秒计时一次，到达停留时间后跳转页面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With stay_Time 1, the tick at 0 ms raises the count from 0 to 1, and the tick at
			// about 1000 ms finds 1 not below 1 and navigates. With 5, navigation happens on the
			// sixth tick, at about 5000 ms.
			if (timer4Timer < stay_Time) {
				Log.e(TAG, timer4Timer + "");
				timer4Timer++;
			} else {
				// The timer is cancelled before the next screen starts, so no further tick reaches
				// this handler and navigates a second time.
				cancelTimer();
				if (isLogin) {// 如果已经登录，则直接进入主页
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					startActivity(new Intent(SplashActivity.this, LoginDemo.class));
					finish();
				}
			}
		}
	};

	/**
	 * Replaces the logo with the ad view, fills in the title, description and image, and makes the
	 * hot area open AdDetailActivity. A click then finishes the splash, and onDestroy stops the
	 * timer, so the timed navigation does not also fire.
	 */
	private void showAd(Advertisement advertisement) {
		View adLayout = findViewById(R.id.hot_layout);
		if (advertisement != null) {
			findViewById(R.id.logo_rl).setVisibility(View.GONE);
			findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.title_txt);
			final TextView des_txt = (TextView) findViewById(R.id.des_txt);
			final String adName = advertisement.getAdName();
			final String adImg = advertisement.getAdImage();
			String content = advertisement.getContent();
			tv.setText(adName);
			des_txt.setText(content);
			// A type of "app" in any letter case passes the package URL. A null or any other type
			// is treated as a website and passes the ad site under "data".
			if (advertisement.getType() != null && advertisement.getType().equalsIgnoreCase("app")) {// 广告为下载App类型
				final String adPackageUrl = advertisement.getAdPackageUrl();
				adLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.e(TAG, "点击了热点区域111");
						AdDetailActivity.mActivity = MainActivity.class;
						startActivity(new Intent(SplashActivity.this, AdDetailActivity.class)
								.putExtra("adPackageUrl", adPackageUrl)
								.putExtra(AdvertisementDao.Properties.AdName.columnName, adName)
								.putExtra("type", "app"));
						finish();
					}
				});
			} else {
				final String adSite = advertisement.getAdSite();
				adLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AdDetailActivity.mActivity = MainActivity.class;
						Log.e(TAG, "点击了热点区域222");
						startActivity(new Intent(SplashActivity.this, AdDetailActivity.class).putExtra(
								AdvertisementDao.Properties.AdName.columnName, adName).putExtra("data", adSite)
								.putExtra("type", "website"));
						finish();
					}
				});
			}
			ImageUtils.showImg(adImg, (ImageView) findViewById(R.id.ad_img),
					ImageUtils.initImgLoaderOptions(SplashActivity.this));
		}
	}

	/**
	 * Always opens MainActivity, whatever the login state; the timer is stopped by onDestroy once
	 * finish completes.
	 */
	public void skipClick(View v) {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		cancelTimer();
		super.onDestroy();
	}

	/**
	 * Setting timer to null lets the handler, initTimer and onDestroy all call this; only the
	 * first call after a timer is created has any effect.
	 */
	private synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void showADContent(View view, String type) {
		if (type.equalsIgnoreCase("app")) {
		}
	}

	/**
	 * 获取服务器上的升级版本信息
	 */
	private void getUpdateVersionName() {
		// Runs the request on a worker thread and passes the raw reply, which may be null, to
		// versionhandle in a Bundle.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 更新升级的版本号
				HttpUitls versionhttpUitls = new HttpUitls();
				String versionsString = versionhttpUitls.getHttp(
						"https://www.school-app.example/rest/appClientVersion/v1/appClientVersion/list/android", null);
				Log.i(TAG, "版本升级的信息" + versionsString);
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putString("versionsString", versionsString);
				message.setData(bundle);
				versionhandle.sendMessage(message);
			}
		};
		// Assigned before the thread is started at the end of this method, so the worker never
		// sees versionhandle as null. It is created during onCreate, so handleMessage runs on the
		// main thread.
		versionhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				String update_versionsString = bundle.getString("versionsString");
				// A null reply stores "noUpdate" in all four preference entries.
				if (update_versionsString == null) {
					isUpdate = false;
					new SaveDataToSharePrefernce(SplashActivity.this).saveUpdatinfo("noUpdate");
					new SaveDataToSharePrefernce(SplashActivity.this).saveUpdate_version("noUpdate");
					new SaveDataToSharePrefernce(SplashActivity.this).saveUpdate_description("noUpdate");
					new SaveDataToSharePrefernce(SplashActivity.this).saveUpdate_download_url("noUpdate");

				} else {
					// 解析获取的版本号update_version
					JSONObject versionjsJsonObject;
					try {
						versionjsJsonObject = new JSONObject(update_versionsString);
						if (versionjsJsonObject != null) {
							String resultCodeString = versionjsJsonObject.getString("resultCode").toString();
							// Only resultCode "0" is parsed further; any other code stores
							// "noUpdate" in all four entries, as a null reply does.
							if (resultCodeString.equals("0")) {
								try {
									JSONArray jArray = versionjsJsonObject.getJSONArray("rows");
									// Only the first row is used. Its versionNumber, like the
									// installed version name, is expected in the form
									// major.minor.patch with integer parts.
									update_version = jArray.getJSONObject(0).getString("versionNumber");
									download_urlString = jArray.getJSONObject(0).getString("urlDownload");
									description = jArray.getJSONObject(0).getString("description");
									typeOfUpgrade = jArray.getJSONObject(0).getString("typeOfUpgrade");
									// 进行版本号比较
									int nowVersionbeginIndex = now_version.indexOf(".");
									int nowVersionendIndex = now_version.lastIndexOf(".");
									double nowVersionNumber1 = Integer.parseInt(now_version.substring(0,
											nowVersionbeginIndex));
									double nowVersionNumber2 = Integer.parseInt(now_version.substring(
											nowVersionbeginIndex + 1, nowVersionendIndex));
									double nowVersionNumber3 = Integer.parseInt(now_version
											.substring(nowVersionendIndex + 1));
									int updateVersionbeginIndex = update_version.indexOf(".");
									int updateVersionendIndex = update_version.lastIndexOf(".");
									double updateVersionNumber1 = Integer.parseInt(update_version.substring(0,
											updateVersionbeginIndex));
									double updateVersionNumber2 = Integer.parseInt(update_version.substring(
											updateVersionbeginIndex + 1, updateVersionendIndex));
									double updateVersionNumber3 = Integer.parseInt(update_version
											.substring(updateVersionendIndex + 1));
									// Compares major, then minor, then patch. For example, with
									// current 1.2.3 and server 1.3.0, the majors match and minor 3
									// > 2, so isUpdate is true and the server's upgrade type is
									// stored.
									if (updateVersionNumber1 > nowVersionNumber1) {
										isUpdate = true;
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdatinfo(typeOfUpgrade);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_version(update_version);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_description(description);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_download_url(download_urlString);
									} else if ((updateVersionNumber1 == nowVersionNumber1)
											&& (updateVersionNumber2 > nowVersionNumber2)) {
										isUpdate = true;
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdatinfo(typeOfUpgrade);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_version(update_version);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_description(description);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_download_url(download_urlString);
									} else if ((updateVersionNumber1 == nowVersionNumber1)
											&& (updateVersionNumber2 == nowVersionNumber2)
											&& (updateVersionNumber3 > nowVersionNumber3)) {
										isUpdate = true;
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdatinfo(typeOfUpgrade);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_version(update_version);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_description(description);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_download_url(download_urlString);
									} else {
										// When the server version is not newer, the upgrade type
										// is stored as "noUpdate", but the server's version,
										// description and download URL are still saved.
										isUpdate = false;
										new SaveDataToSharePrefernce(SplashActivity.this).saveUpdatinfo("noUpdate");
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_version(update_version);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_description(description);
										new SaveDataToSharePrefernce(SplashActivity.this)
												.saveUpdate_download_url(download_urlString);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								new SaveDataToSharePrefernce(SplashActivity.this).saveUpdatinfo("noUpdate");
								new SaveDataToSharePrefernce(SplashActivity.this).saveUpdate_version("noUpdate");
								new SaveDataToSharePrefernce(SplashActivity.this).saveUpdate_description("noUpdate");
								new SaveDataToSharePrefernce(SplashActivity.this).saveUpdate_download_url("noUpdate");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.handleMessage(msg);
				}

			}
		};

		new Thread(runnable).start();
	}

	/**
	 * 获取当前版本号
	 */
	private String getNowVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			// Flags 0 ask only for the basic package info, which includes versionName. If the
			// package is not found, now_version keeps its earlier value.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			now_version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return now_version;
	}
}
