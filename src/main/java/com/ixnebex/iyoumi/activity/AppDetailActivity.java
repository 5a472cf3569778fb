/*
 * Shows the details of one app passed in as a JSON string extra, then downloads its zip package
 * over several threads, unpacks it, records the install and turns the button into an open-app
 * button. onCreate runs initView, initImgLoaderOptions, initData and appStat in that order,
 * because initData fills the views and passes the shared image options. A click goes through
 * downClickListener and doDownload into a downloadTask thread, which polls its FileDownloadThread
 * workers and posts progress to a main-thread Handler. When the download finishes, that Handler
 * unzips the package and calls postInstallApp, whose task answers through installDelegate or
 * errorInstallDelegate to reset the button. appObject, appId, fileName and appAttachment are state
 * shared across these steps.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.db.AppDao;
import com.ixnebex.iyoumi.task.InstallUserAppTask;
import com.ixnebex.iyoumi.utils.FileUtil;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.UpZipFile;
import com.ixnebex.iyoumi.widget.FileDownloadThread;
import com.ixnebex.iyoumi.widget.RoundProgressBar;
import com.ixnebex.iyoumi.widget.RoundRectImageView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the delegate of InstallUserAppTask, so the install result returns here with the same
 * button and progress ring that started it.
 */
public class AppDetailActivity extends Activity implements InstallUserAppTask.InstallAppDelegate {

	private static String TAG = AppDetailActivity.class.getSimpleName();
    /**
     * Read from the JSON in initData and used both in the stat request and as the id passed to the
     * install task; it stays 0 if initData throws before reading it.
     */
    private int appId;
	//头部布局
	private RelativeLayout headerLayout;
	//应用图片，名字，开发商
	private RoundRectImageView appImage;
	private TextView appName, appDeveloper;

	//星星
	private ImageView starImage1,starImage2,starImage3,starImage4,starImage5;
	//下载按钮文、下载进度、下载人数、详情切换按钮文
	private TextView downloadText,downloadAccount;
	private RoundProgressBar mRoundProgressBar;
	//详情切换项布局
	private View detailTab,evaluateTab;
	private String[] title;
	private View[] tabs;
	private int[] tabIds;
	private TabHost tabHost;

	//应用详情内容，最新更新，开发商，类别，语言，兼容，大小，截图
	private TextView contentTxt,latestState,developer,type,time,version,compatibility,language;
	private LinearLayout mGallery;
	private LayoutInflater mInflater;

	/**
	 * Parsed once from the "appObj" extra; the click handlers read appCode from it again later, so
	 * it must stay set for the activity's lifetime.
	 */
	private JSONObject appObject;
	//应用存储地址
	private String path;
	/**
	 * Set to the appCode in doDownload and read by the download Handler to name the unzip output,
	 * so it must be set before any download starts.
	 */
	private String fileName;
	//判断用户是否安装该软件
	private boolean isHasApp;
	//数据库操作对象
	private AppDao appDao;
	
	private String memberType;
	 /* 统计应用点击数接口 */
    private Handler appStatHandler;
    /**
     * Download URL of the package, or "" when the JSON has it null or absent, which makes a
     * download click show a toast instead.
     */
    private String appAttachment;
    
	/**
	 * A JSONException from initData is only printed, so a bad or incomplete extra leaves the later
	 * views empty, and appStat still runs with whatever appId was reached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		initView();
		
		//设置应用ImageLoader的option
		initImgLoaderOptions();
		//设置应用数据
		try {
			initData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//统计应用点击数
		appStat();
	}
	/**
	 * 初始化控件
	 */
	protected void initView(){
		// The member type decides the header colour: "teacher" in any letter case gets the teacher
		// background, and every other value keeps the layout default.
		headerLayout = (RelativeLayout) findViewById(R.id.appDetail_navigation);
		memberType = new SaveDataToSharePrefernce(AppDetailActivity.this).getMemberType();
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);;
		}
		
		appImage = (RoundRectImageView) findViewById(R.id.app_image);
		appName = (TextView) findViewById(R.id.app_name);
		appDeveloper = (TextView) findViewById(R.id.app_group);
		
		starImage1 = (ImageView) findViewById(R.id.star_image1);
		starImage2 = (ImageView) findViewById(R.id.star_image2);
		starImage3 = (ImageView) findViewById(R.id.star_image3);
		starImage4 = (ImageView) findViewById(R.id.star_image4);
		starImage5 = (ImageView) findViewById(R.id.star_image5);
		
		downloadText = (TextView) findViewById(R.id.download_text);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		downloadAccount = (TextView) findViewById(R.id.download_account);
		
		// title, tabs and tabIds are read by the same index i, so they must keep the same length
		// and order.
		title = new String[] { "详情", "评价"};
		tabs = new View[] { detailTab, evaluateTab };
		tabIds = new int[] {R.id.detailTab,R.id.evaluateTab };
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before addTab because this TabHost comes from findViewById and not from
		// a TabActivity.
		tabHost.setup();
		for (int i = 0; i < tabs.length; i++) {
			// Each slot is replaced by a newly inflated indicator, so the starting values of the
			// tabs array are never used as indicators.
			tabs[i] = LayoutInflater.from(this).inflate(R.layout.tabmini, null);
			TextView tv = (TextView) tabs[i].findViewById(R.id.tab_label);
			tv.setText(title[i]);
			tabHost.addTab(tabHost.newTabSpec(title[i]).setIndicator(tabs[i]).setContent(tabIds[i]));
		}
		//详情切换
		contentTxt = (TextView) findViewById(R.id.content_text);
		
		//最新更新
		latestState = (TextView) findViewById(R.id.latest_state);
		developer = (TextView) findViewById(R.id.developer);
		type = (TextView) findViewById(R.id.type);
		time = (TextView) findViewById(R.id.time);
		version = (TextView) findViewById(R.id.version);
		compatibility = (TextView) findViewById(R.id.compatibility);
		language = (TextView) findViewById(R.id.language);
		
		//进入界面设置初始数据
		mGallery = (LinearLayout) findViewById(R.id.intro_gallery);
		mInflater = LayoutInflater.from(this);
	}

	/**
	 * Sends the click count for this app off the main thread and hands the reply back through
	 * appStatHandler.
	 */
	protected void appStat() {
        Runnable appStatRunnable = new Runnable() {
            @Override
            public void run() {
                String urlString = "http://www.app-store.example/rest/app/v1/appStat/" + appId;
                String resultString = new HttpUitls().getHttp(urlString, null);
                Bundle data = new Bundle();
                Message msg = new Message();
                data.putString("result", resultString);
                msg.setData(data);
                // appStatHandler is assigned below before the thread starts, so it is already set
                // when run() reaches this call.
                appStatHandler.sendMessage(msg);
            }
        };
        // Created on the main thread inside onCreate, so handleMessage runs on the UI thread.
        appStatHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String resultString = bundle.getString("result");
                try {
                    // A reply that is not a JSON object, or has no resultCode, ends in a printed
                    // JSONException.
                    JSONObject object = new JSONObject(resultString);
                    int code = object.getInt("resultCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(appStatRunnable).start();
    }

	/**
	 * 初始化数据
	 * @throws JSONException 
	 */
	protected void initData() throws JSONException {
		// If appScreenshotsBlock is missing, the getJSONArray call throws before appId is set, so
		// appStat then requests with id 0.
		appObject = new JSONObject(getIntent().getStringExtra("appObj"));
		JSONArray introArray = appObject.getJSONArray("appScreenshotsBlock");
        appId = appObject.getInt("id");
        
        //初始化view数据
        ImageLoader.getInstance().displayImage(appObject.getString("logoAppImg"), appImage, options);
        appName.setText(appObject.getString("appName"));
        appDeveloper.setText(appObject.getString("developer"));
        // isNull is true for both a JSON null and a missing key, so both give "" here.
        appAttachment = appObject.isNull("appAttachment") ? "" : appObject.getString("appAttachment");

       	initGridView(introArray);
       	
        //初始化下载按钮
       	String text = getIntent().getStringExtra("text");
        downloadText.setText(text);
        // Only the exact text "下载" (download), in any letter case, gets the download listener; any
        // other text opens the app on click.
        if(text.equalsIgnoreCase("下载")){
        	downClickListener(appAttachment);
        }else{
        	downloadText.setOnClickListener(openAppClickListener);
        }
        downloadAccount.setText("(20)");
        
        //初始化详情界面
        contentTxt.setText(appObject.getString("appDescription"));
        
        //最新更新    		
        latestState.setText("2015年7月20号");
        developer.setText(appObject.getString("developer"));
        type.setText(appObject.getJSONObject("appCategoryBlock").getString("name"));
        time.setText("2015年7月20号");
        version.setText(appObject.getString("versionCode"));
        compatibility.setText("需要iOS7.0或更高版本;Android4.0或更高版本");
        language.setText("中文");
        
        // All five stars get the filled drawable whatever the app data holds.
        starImage1.setBackgroundResource(R.drawable.icon_star_true);
        starImage2.setBackgroundResource(R.drawable.icon_star_true);
        starImage3.setBackgroundResource(R.drawable.icon_star_true);
        starImage4.setBackgroundResource(R.drawable.icon_star_true);
        starImage5.setBackgroundResource(R.drawable.icon_star_true);
	}
	
	/* 动态填充图片适配器...*/
	private void initGridView(JSONArray introImageArray ) throws JSONException {
		// Adds one inflated item per screenshot to mGallery, in array order; an empty array leaves
		// the gallery empty.
		for (int i = 0; i < introImageArray.length(); i++) {
			View view = mInflater.inflate(R.layout.intro_gridview_item, mGallery ,false);
            ImageView introImage = (ImageView)view.findViewById(R.id.intro_image);
			ImageLoader.getInstance().displayImage(introImageArray.getJSONObject(i).getString("screenshotUrl"), introImage,options);
			mGallery.addView(view);
        }
	}

	//启动安装任务，数据库添加成功后回调更改下载按钮变为启动按钮
	public void postInstallApp(String appId, TextView currentText, RoundProgressBar currentProgressBar, int currentPosition){
		// The task gets the button and ring it will hand back to installDelegate or
		// errorInstallDelegate; the position argument is always passed as 0.
		InstallUserAppTask installUserAppTask = new InstallUserAppTask(AppDetailActivity.this, currentText, currentProgressBar, 0);
		installUserAppTask.setInstallAppDelegate(this);
		installUserAppTask.execute(appId);
	}
	
	/**
	 * 下载按钮
	 * @param downloadUrl
	 */
	private void downClickListener(final String downloadUrl){
		// This listener is attached again after a failed install, so each call replaces the
		// previous click handler on the button.
		downloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(downloadUrl.equalsIgnoreCase("")){
					Toast.makeText(AppDetailActivity.this, "暂无法下载,敬请期待!", Toast.LENGTH_SHORT).show();
				} else{
					try {
						// The checked path is the folder the unzip step writes into (H5_App_Path
						// plus appCode), so an earlier unpacked copy counts as present.
						if(FileUtil.fileIsExists(Constant.H5_App_Path + appObject.getString("appCode")) ){
							//应用文件已存在
							registerBroast();
								// Later clicks now open the app, but if the button still reads
								// "下载" the download below runs anyway on this click.
								downloadText.setOnClickListener(openAppClickListener);
							if(downloadText.getText().equals("下载")){
								downloadText.setVisibility(View.GONE);
								mRoundProgressBar.setVisibility(View.VISIBLE);
								doDownload(downloadUrl);
							}else{
								downloadText.setOnClickListener(openAppClickListener);
							}
						}else{
							// Hiding the button while the ring shows stops a second click from
							// starting another download until the ring is hidden again.
							downloadText.setVisibility(View.GONE);
							mRoundProgressBar.setVisibility(View.VISIBLE);
							doDownload(downloadUrl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	//应用程序启动监听器
	public View.OnClickListener openAppClickListener = new View.OnClickListener() {
		// Opens the unpacked app by passing only its appCode to H5AppContainerActivity.
		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				try {
					intent.putExtra("appCode", appObject.getString("appCode"));
					intent.setClass(AppDetailActivity.this, H5AppContainerActivity.class);
			        startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	};
	/**
	 * 下载方法
	 * @param downloadUrl
	 * @throws JSONException 
	 */
	private void doDownload(String downloadUrl) throws JSONException {
		// mkdirs creates any missing parent folders, and the progress is reset so a repeated
		// download starts its ring at 0.
		File file = new File(Constant.H5_App_Path);
		if(!file.exists()){
			file.mkdirs();
		}
		mRoundProgressBar.setProgress(0);
		fileName = appObject.getString("appCode");
		// Four workers split the file; this count sets the block size computed in downloadTask.
		int threadNum = 4;
		String filePath = Constant.H5_App_Path + fileName + ".zip";
		// The zip is saved as H5_App_Path + appCode + ".zip", and the same path is later given to
		// the unzip step.
		downloadTask task = new downloadTask(downloadUrl, threadNum, filePath,
				downloadText,mRoundProgressBar);
		task.start();
	}
	
	/**
	 * Built on the main thread from doDownload, so its mHandler field binds to the main looper
	 * while run() executes on the new thread.
	 */
	class downloadTask extends Thread {
		private String downloadUrl;
		private int threadNum;
		private String filePath  ;
		private int blockSize;
		private TextView downloadText;
		private RoundProgressBar mRoundProgressBar;

		public downloadTask(String downloadUrl, int threadNum, String fileptah,
				TextView downloadText, RoundProgressBar mRoundProgressBar) {
			super();
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = fileptah;
			this.downloadText = downloadText;
			this.mRoundProgressBar = mRoundProgressBar;
		}

		@Override
		public void run() {
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(downloadUrl);
				//打开连接
				URLConnection conn = url.openConnection();
				//获取整个文件的大小
				int fileSize = conn.getContentLength();
				// getContentLength returns -1 when the server sends no length, so an unknown or
				// empty size resets the button instead of downloading.
				if (fileSize <= 0) {
					System.out.println("读取文件失败");
					mHandler.post(downloadFailed);
				} else {
					//设置ProgressBar的最大的值
					mRoundProgressBar.setMax(fileSize);
					//设置每个线程下载的大小
					blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum	: fileSize / threadNum + 1;
					File zipFile = new File(filePath);
					//启动多个线程下载文件
					for (int i = 0; i < threads.length; i++) {
						// blockSize rounds up so the blocks cover the whole file: 10 bytes over 4
						// workers gives 10 % 4 = 2, so 10 / 4 + 1 = 3 bytes each, and 4 × 3 = 12 ≥
						// 10, while 8 bytes gives exactly 2 each.
						threads[i] = new FileDownloadThread(url,zipFile, blockSize, (i + 1));
						threads[i].setName("Thread:" + i);
						threads[i].start();
					}
					//循环检查下载进度
					boolean isfinished = false;
					// Each pass adds up the bytes of all workers and ends only when every worker
					// reports completed, sending one progress message per pass.
					while (!isfinished) {
						isfinished = true;
						int downloadedAllSize = 0;
						for (int i = 0; i < threads.length; i++) {
							downloadedAllSize += threads[i].getDownloadLength();
							if (!threads[i].isCompleted()) {
								isfinished = false;
							}
						}
						Message msg= new Message();
						msg.getData().putInt("size", downloadedAllSize);
						msg.getData().putBoolean("finished", isfinished);
						mHandler.sendMessage(msg);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed connection or transfer resets the button on the main thread through
				// mHandler.
				mHandler.post(downloadFailed);
			}
		}
		// 下载或解压失败：收起进度圈，重新显示下载按钮
		Runnable downloadFailed = new Runnable() {
			// Shared by the size check, the IOException path, a failed unzip and an incomplete
			// finish, so every failure ends with the button visible again.
			@Override
			public void run() {
				mRoundProgressBar.setVisibility(View.GONE);
				downloadText.setVisibility(View.VISIBLE);
			}
		};
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Runs on the main thread and sets the ring to the summed byte count from run().
				mRoundProgressBar.setProgress(msg.getData().getInt("size"));
				float temp = (float) mRoundProgressBar.getProgress()
						/ ((float) mRoundProgressBar.getMax());

						// Both must hold: with max 1000 and 995 bytes, 0.995 × 100 truncates to
						// 99, so a finished message short of the full size goes to the failure
						// branch instead.
						if ((int) (temp * 100) == 100 && msg.getData().getBoolean("finished")) {
							//解压缩文件
							UpZipFile zipFiles = new UpZipFile(
									AppDetailActivity.this, filePath, fileName);
							// Unpacks into H5_App_Path/appCode/www/, which puts the appCode folder
							// in place that downClickListener checks for.
							String outString = Constant.H5_App_Path
									+ fileName + "/www/";
							try {
								zipFiles.unZipFiles(filePath, outString);
							} catch (IOException e) {
								Log.e("IOException", e.toString());
								e.printStackTrace();
								// The return skips the install call, so a package that fails to
								// unzip is never recorded.
								downloadFailed.run();
								return;
							}
							// The ring is hidden here, and the button stays hidden until
							// installDelegate or errorInstallDelegate shows it again.
							mRoundProgressBar.setVisibility(View.GONE);
							postInstallApp("" + appId, downloadText,mRoundProgressBar, 0);
						} else if (msg.getData().getBoolean("finished")) {
							// Reached when all workers report done but the summed size is below
							// 100 percent of the expected length.
							downloadFailed.run();
						}
			};
		};
	}

	/**
	 * Shared by the logo in initData and every screenshot in initGridView, so initImgLoaderOptions
	 * must set it first.
	 */
	private DisplayImageOptions options;// 配置图片加载及显示选项

	public void initImgLoaderOptions() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		// Sets up the global ImageLoader with default settings before any displayImage call.
		ImageLoader.getInstance().init(config);

		// A placeholder shows during loading and on failure, images are cached in memory and on
		// disk, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// back功能
	public void back(View v) {
		this.finish();
	}
	
	//下载完成，保存到数据库，返回下载成功，打开按钮
	@Override
	public void installDelegate(String result, TextView downloadText,
			RoundProgressBar mRoundProgressBar, int currentPosition) {
		
			JSONObject object;
			try {
				// If result is not JSON, the exception is only printed, and the button and ring
				// both stay hidden.
				object = new JSONObject(result);
				int resultCode = object.getInt("resultCode");
				// resultCode 0 is the only success; any other code puts the download button back.
				if(resultCode == 0){
					Log.i(TAG, "运行到这1");
					//更改广播
					registerBroast();
					// The broadcast goes out first, then the same button becomes "打开" (open) with
					// the open listener.
					downloadText.setVisibility(View.VISIBLE);
					downloadText.setText("打开");
					downloadText.setOnClickListener(openAppClickListener);
				}else{
					Log.i(TAG, "运行到这2");
					downloadText.setVisibility(View.VISIBLE);
					downloadText.setText("下载");
					// A new download listener is attached for the same attachment URL, so the user
					// can try again.
					downClickListener(appAttachment);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	}
	
	//发送应用添加广播
	private void registerBroast(){
		// Sends a broadcast with action "addapp.receiver" and no extras, so receivers registered
		// for that action are told an app was added.
		Intent intent = new Intent();  
		intent.setAction("addapp.receiver");   
        sendBroadcast(intent);
	}
	@Override
	public void errorInstallDelegate(TextView downloadText,
			RoundProgressBar mRoundProgressBar, int currentPosition) {
		// Puts back the same download button state as a non-zero resultCode in installDelegate.
		downloadText.setVisibility(View.VISIBLE);
		downloadText.setText("下载");
		downClickListener(appAttachment);
	}
}
