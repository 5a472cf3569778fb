/*
 * Stores and reads one user's login state and device details through SharedPreferences, and sets
 * up image loading for avatars. Both constructors open a "loginResult" file and a "deviceInfo"
 * file and keep one editor for each; every save method puts its value and commits at once, and the
 * getters return "noValue" or null when a key is absent. savaLoginResultToSP parses the server's
 * login JSON into flat keys that the getters later read back. getDeviceInfos gathers telephony,
 * Wi-Fi, build and time zone details into a JSON object that saveDeviceInfos persists.
 * initImgLoaderOptions must run before loadImg, because it initialises the shared ImageLoader and
 * fills the options field that loadImg passes on.
 */
package com.ixnebex.iyoumi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.LoginDemo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SaveDataToSharePrefernce
 * @Description:封装成类对SharePreference中登录界面的一些数据进行操作
 */
public class SaveDataToSharePrefernce {
	/**
	 * Device fields filled as side effects each time getDeviceInfos runs; they hold nothing until
	 * then.
	 */
	public String UUID;
	public String languge;
	public String timeZone;
	public String macDress;
	public String osVersion;
	public String versionNo;
	public String deviceModel;
	public String simCountryIso;
	public String simNumber;
	public int simOperatorInfo;
	public String deviceToken;
	/**
	 * Cache for getUDID; once set it is returned without touching preferences again.
	 */
	public String uuid;

	public SharedPreferences sPreferences;
	public SharedPreferences deviceInfoPreferences;
	private Context context;
	/**
	 * Shared editors reused by every save method; each save commits straight away, so no write
	 * waits on a later one.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences.Editor deviceInEditor;

	private String resultString;
	private String currentUsername;
	private String md5Pwd;
	/**
	 * Arrays from the last successful savaLoginResultToSP call; they are also stored as strings
	 * under "studentInfos" and "classInfos".
	 */
	public JSONArray classInfos;
	public JSONArray studentInfos;
	
	private JSONObject deviceInfoData;
	private JSONObject jsonObject;
	/**
	 * Key names in the loginResult file, shared by the matching save and get methods.
	 */
	public final String LOGIN_USERNAME = "loginUserName";
	public final String lOGIN_MD5PWD = "loginMd5Pwd";
	public final String contactList = "contactList";
	public final String unreadcount = "unreadcount";
	public Set<String> dictClassId;
	public Set<String> studentNo;
	public Set<String> className;
	public Set<String> studentName;
	public Set<String> cardNumber;

	/**
	 * 只传入context，打开登录结果和设备信息的SharePreference
	 * 
	 * @param context
	 */
	public SaveDataToSharePrefernce(Context context) {
		this.context = context;
		
		// Both constructors open the same two private files, so any number of instances read and
		// write the same stored data.
		sPreferences = context.getSharedPreferences("loginResult", Context.MODE_PRIVATE);
		deviceInfoPreferences = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
		editor = sPreferences.edit();
		deviceInEditor = deviceInfoPreferences.edit();
	}

	/**
	 * 传入context和登录界面返回的数据
	 * 
	 * @param context
	 * @param resultString
	 *            登录界面返回的数据
	 */
	public SaveDataToSharePrefernce(Context context,
			 String resultString) {
		this.context = context;
		this.resultString = resultString;
		sPreferences = context.getSharedPreferences("loginResult", Context.MODE_PRIVATE);
		deviceInfoPreferences = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
		editor = sPreferences.edit();
		deviceInEditor = deviceInfoPreferences.edit();
	}
	public void setHasLoging(boolean hasLoging){
		// Flag read by hasLogin, which returns false until it has been set.
		editor.putBoolean("hasLogin", hasLoging);
		editor.commit();
	}
	public boolean hasLogin(){
		return sPreferences.getBoolean("hasLogin", false);
	}
	
	public void setData(String resultString) {
		 this.resultString = resultString;
	}

	// 获取返回的登录标识
	public String getMemberId() {
		// String getters in this group return "noValue" when the key is missing, while the update
		// and avatar getters return null, so callers must check for the right value.
		return sPreferences.getString("memberId", "noValue");
	}
	// 获取返回的用户类别
	public String getMemberType() {
		return sPreferences.getString("memberType", "noValue");
	}
	// 获取返回的用户姓名
	public String getRealName() {
		return sPreferences.getString("realName", "noValue");
	}
	// 获取返回的所属的学校
	public String getSchoolName() {
		return sPreferences.getString("schoolName", "noValue");
	}
	//获取升级信息
	public String getUpdatinfo(){
		return sPreferences.getString("isUpdate", null);
	}
	
	//获取下载地址
	public String getUpdate_download_url(){
		return sPreferences.getString("download_url", null);
	}
	
	//获取当前版本号
	public String getUpdate_version(){
		return sPreferences.getString("update_version", null);
	}
	
	
	//获取描述
	public String getUpdate_description(){
		return sPreferences.getString("update_description", null);
	}
	
	
	
	
	
	// 获取字段DictSchoolId
	public String getDictSchoolId() {
		return sPreferences.getString("dictSchoolId", "noValue");
	}
	//获取当前用户的cardNumber
	public String getCardNumber(){
		return sPreferences.getString("cardNumber", null);
	}
	//标题栏颜色，教师和家长不同
	public String getTitleBgColor() {
		// Picks the teacher colour only when memberType equals "teacher" ignoring case; the mask
		// drops alpha, e.g. 0xFF336699 becomes 0x336699 and formats as "#336699".
		int color = context.getResources().getColor(getMemberType().equalsIgnoreCase("teacher")
				? R.color.teacher_top_bar_normal_bg : R.color.top_bar_normal_bg);
		return String.format("#%06X", 0xFFFFFF & color);
	}
	
	// 获得头像
	public String getAvatar() {
		return sPreferences.getString("iconPhoto", null);
	}
	// 设置头像
	public void setAvatar(String iconPhoto) {
		editor.putString("iconPhoto",iconPhoto);
		editor.commit();
	}
	// 获取学生信息
	public String getStudentInfos() {
		return sPreferences.getString("studentInfos", "noValue");
	}
	// 获取班级信息
	public String getClassInfos() {
		return sPreferences.getString("classInfos", "noValue");
	}
	
	public String getDeviceInfoString() {
		return deviceInfoPreferences.getString("deviceInfos", "noValue");
	}

	// 清除所有的数据
	public void clearLoginSharePreference() {
		// Clears only the loginResult file; the deviceInfo file and the separate device id file
		// keep their values.
		editor.clear().commit();
	}

	// 获取登录时的用户名和密码
	public String getLoginUserName() {
		return sPreferences.getString(LOGIN_USERNAME, "noValue");
	}

	public String getLoginPwd() {
		return sPreferences.getString(lOGIN_MD5PWD, "noValue");
	}

	// 获取联系人列表
	public String getContactListString() {
		return sPreferences.getString(contactList, null);
	}

	// 获取未读消息个数
	public String getUnreadCount() {
		return sPreferences.getString(unreadcount, null);
	}
	//获取booleannull的值
	public int getBooleanNull(){
		return sPreferences.getInt("booleannull", 0);
	}
	//获取老师列表
	public String getListLeaderString() {
		return sPreferences.getString("listleaderString", null);
	}
	//获取多个班级ID
	@SuppressLint("NewApi")
	public Set<String> getDictClassID() {
		return sPreferences.getStringSet("dictClassId", null);
	}
	
	//获取多个卡号
	@SuppressLint("NewApi")
	public Set<String> getCardNo() {
		// savaLoginResultToSP stores cardNumber as a single string, so that case is wrapped in a
		// one-element set; otherwise a stored string set is returned, or null if the key is
		// absent.
		Object cardNo = sPreferences.getAll().get("cardNumber");
		if (cardNo instanceof String) {
			return Collections.singleton((String) cardNo);
		}
		return sPreferences.getStringSet("cardNumber", null);
	}
	//获取多个studentName
	@SuppressLint("NewApi")
	public Set<String> getStudentName() {
		return sPreferences.getStringSet("studentName", null);
	}
	
	//获取多个studentNo
	@SuppressLint("NewApi")
	public Set<String> getStudentNo() {
		return sPreferences.getStringSet("studentNo", null);
	}
	
	//获取多个getClassName
	@SuppressLint("NewApi")
	public Set<String> getClassName() {
		return sPreferences.getStringSet("className", null);
	}
	// 保存LoginUserName
	public void saveLoginUserName(String lOGIN_USERNAME) {
		editor.putString(LOGIN_USERNAME, lOGIN_USERNAME);
		editor.commit();
	}

	// 保存login_md5pwd
	public void saveLoginMd5Pwd(String loginMd5Pwd) {
		editor.putString(lOGIN_MD5PWD, loginMd5Pwd);
		editor.commit();
	}

	// 保存联系人列表
	public void saveContactList(String contactListString) {
		editor.putString(contactList, contactListString);
		editor.commit();
	}

	// 保存未读消息的个数
	public void saveUnreadCount(String unreadCountString) {
		editor.putString(unreadcount, unreadCountString);
		editor.commit();
	}
	//保存booleannull的值
	public void saveBooleanNull(int booleannull) {
		editor.putInt("booleannull", booleannull);
		editor.commit();
	}
	//保存获取到的老师列表
	public void saveLeaderList(String listleaderstring) {
		editor.putString("listleaderString", listleaderstring);
		editor.commit();
	}
	
	//保存升级信息
	public void saveUpdatinfo(String isUpdate){
		editor.putString("isUpdate", isUpdate);
		editor.commit();
	}
	
	//保存当前版本号
	public void saveUpdate_version(String update_version){
		editor.putString("update_version", update_version);
		editor.commit();
	}
	
	//保存当前版本描述
	public void saveUpdate_description(String update_description){
		editor.putString("update_description", update_description);
		editor.commit();
	}
	
	//保存下载地址
	public void saveUpdate_download_url(String download_url){
		editor.putString("download_url", download_url);
		editor.commit();
	}

	// 保存loginResult到SharePreference中
	@SuppressLint("NewApi")
	public void savaLoginResultToSP(String loginResult) throws JSONException {
		
		// Every getString/getJSONObject/getJSONArray below throws JSONException if its key is
		// missing, and all of these reads come before the first put, so a bad response stages no
		// preference changes (the studentInfos field may already have been replaced).
		JSONObject jo = new JSONObject(loginResult);
		// 得到返回状态码
		String resultCode = jo.getString("resultCode");
		// 得到返回状态的描述
		String resultMessage = jo.getString("resultMessage");
		// 获取rows中的所有信息
		JSONObject rows = jo.getJSONObject("rows");
	
		String realName =  rows.getString("realName");
		String schoolName = rows.getString("schoolName");
		String dictSchoolId = rows.getString("dictSchoolId");
		String memberId = rows.getString("memberId");
		String memberType = rows.getString("memberType");
		String iconPhoto;
		// A JSON null iconPhoto is stored as an empty string instead of the text "null" that
		// getString would give.
		if(rows.isNull("iconPhoto")){
			iconPhoto = "";
		}else{
			iconPhoto = rows.getString("iconPhoto");
		}
		// 获取studentInofs
		studentInfos = rows.getJSONArray("studentInfos");
		// 获取classinfos
		classInfos = rows.getJSONArray("classInfos");
		// The raw response is kept as well as its parsed fields.
		editor.putString("loginResult", loginResult);
		editor.putString("resultCode", resultCode);
		editor.putString("resultMessage", resultMessage);
		editor.putString("dictSchoolId", dictSchoolId);
		editor.putString("schoolName", schoolName);
		editor.putString("realName", realName);
		editor.putString("memberId", memberId);
		editor.putString("memberType", memberType);
		editor.putString("iconPhoto", iconPhoto);
		editor.putString("studentInfos", studentInfos.toString());
		editor.putString("classInfos", classInfos.toString());
		//cardNumber：这个字段可有可无
		if(rows.has("cardNumber")){
			editor.putString("cardNumber", rows.getString("cardNumber"));
		}else{
			editor.remove("cardNumber");
		}

		// One commit writes every staged key together.
		editor.commit();
	}
	
	public DisplayImageOptions options;
	/**
	 * 初始化图片加载的参数，可以直接调用loadImg方法
	 */
	public DisplayImageOptions initImgLoaderOptions() {
		// The cache directory is created under the app's own storage at this relative path.
		String imageCachelPath = "imageloader/Cache";
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				imageCachelPath);

		// Limits: 5 * 1024 * 1024 = 5,242,880 bytes of memory cache, 50 MB and 100 files on disk,
		// 3 loader threads, and LIFO order so the most recently requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024)).memoryCacheSize(
						5 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				// 每张图片制定文件名
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), readTimeout (30 s)
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		// Initialises the process-wide ImageLoader singleton, so loadImg depends on this having
		// been called.
		ImageLoader.getInstance().init(config);

		// Shows default_avatar when the URI is empty or loading fails, caches in memory and on
		// disk, and fades each image in over 500 ms.
		options = new DisplayImageOptions.Builder()// 图片设置
				.showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				// 显示图片渐渐出现方式
				.displayer(new FadeInBitmapDisplayer(500))
				.build();
		return options;
	}

	
	
	public void loadImg (String str,ImageView imageView){
		// Uses the options field set by initImgLoaderOptions; the listener callbacks do nothing,
		// so failures simply leave the fallback avatar in place.
		ImageLoader.getInstance().displayImage(str,imageView , options, new SimpleImageLoadingListener() { 
			@Override 
			public void onLoadingStarted(String imageUri, View view) { 
				} 
			@Override 
			public void onLoadingFailed(String imageUri, View view, 
					FailReason failReason) { 
				switch (failReason.getType()) { 
				default: 
					break; 
				} 
				} 
			@Override 
			public void onLoadingComplete(String imageUri, View view, 
					Bitmap loadedImage) {
				
				} 
			}); 
		}
	
	public void saveDeviceInfos(){
		// Stores the device JSON as text under "deviceInfos", which getDeviceInfoString reads
		// back.
		deviceInEditor.putString("deviceInfos", getDeviceInfos().toString());
		deviceInEditor.commit();
	}

	public String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			// Hashes the UTF-8 bytes of the input and returns lowercase hex.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so single-digit bytes get a "0" prefix, e.g. 0x0A
			// gives "a" and becomes "0a", which keeps a 16-byte digest at 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	public JSONObject getDeviceInfos() {
		// Refreshes the public fields before building the JSON; the JSON below calls most of the
		// same getters again, not these fields.
		simCountryIso = getCountryISO();
		simNumber = getSIMxulie();
		simOperatorInfo = getSimOperatorInfo();
		macDress = getMacAddress();
		timeZone = getTimeZone();
		osVersion = getOSversion();
		deviceModel = getProductModel();
		UUID = getUDID();
		try {
			// getAppVersionName can throw; the catch then leaves deviceInfoData as it was before
			// this call, null on the first call.
			versionNo = getAppVersionName();

			jsonObject = new JSONObject();
			deviceInfoData = new JSONObject();
			deviceInfoData.put("isoCountryCode", getCountryISO());// isoCountryCode
			deviceInfoData.put("macAddress", getMacAddress());// mac地址
			deviceInfoData.put("timezone", getTimeZone());// 时区
			deviceInfoData.put("osVersion", getOSversion());// 操作系统版本
			deviceInfoData.put("appver", versionNo);// 应用版本号码
			deviceInfoData.put("deviceName", getProductModel());// 手机型号
			deviceInfoData.put("deviceOs", "android");// deviceos

			// userName is a fixed value, not the logged-in user.
			deviceInfoData.put("userName", "demo_user");// 用户名

			deviceInfoData.put("uuid", getUDID());// UUID
			deviceInfoData.put("deviceModel", getProductModel());// 设备名称
			// carrierName is the numeric code from getSimOperatorInfo as text, e.g. "2".
			deviceInfoData.put("carrierName", getSimOperatorInfo() + "");// 运营商

			// The wrapped object stays in a field, while the method returns only the inner
			// deviceInfoData.
			jsonObject.put("memberDeviceInfoBean", deviceInfoData);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceInfoData;
	}

	/**
	 *  返回设备的地区
	 *  
	 */
	public String getCountryISO() {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM provider's ISO country code as reported by TelephonyManager.
		String simCountryIso = telManager.getSimCountryIso();
		return simCountryIso;
	}

	/**
	 *  返回设备sim卡电话的序列号
	 * 
	 */
	public String getSIMxulie() {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM serial as reported by TelephonyManager.
		String simSerialNumber = telManager.getSimSerialNumber();
		return simSerialNumber;
	}

	/**
	 *  返回Sim卡运营商信息
	 *  1 移动
	 *  2 联通
	 *  3 电信
	 *  0 其他
	 */
	public int getSimOperatorInfo() {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Compares the SIM operator code string against fixed values; any other code, or null,
		// leaves the result at 0.
		String mobileNetworkOperator = tm.getSimOperator();
		int NetworkOperatorName = 0;
		if (mobileNetworkOperator != null) {
			if (mobileNetworkOperator.equals("46000")
					|| mobileNetworkOperator.equals("46002")) {

				// 中国移动

				NetworkOperatorName = 1;

			} else if (mobileNetworkOperator.equals("46001")) {

				// 中国联通

				NetworkOperatorName = 2;

			} else if (mobileNetworkOperator.equals("46003")) {

				// 中国电信

				NetworkOperatorName = 3;

			}

		}
		return NetworkOperatorName;

	}

	/**
	 * 返回mac地址
	 *  
	 */
	private String getMacAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// Reads the MAC address from the current Wi-Fi connection info.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		return wifiInfo.getMacAddress();
	}

	/**
	 * 返回时区描述
	 */
	public String getTimeZone() {
		TimeZone tz = TimeZone.getDefault();

		// Builds a display string, e.g. "TimeZone   GMT+08:00 Timezon id :: Asia/Shanghai", prints
		// it to stdout and returns it as the timezone value.
		String x = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT)
				+ " Timezon id :: " + tz.getID();
		System.out.println(x);
		return x;
	}

	/**
	 *  返回App版本名称
	 *  
	 */
	public String getAppVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		// Reads this app's own versionName; getPackageInfo throws NameNotFoundException if the
		// package is unknown, which getDeviceInfos catches.
		String version = packInfo.versionName;
		return version;
	}

	/**
	 *  返回设备型号
	 * 
	 */
	public String getProductModel() {
		// Build.MODEL supplies deviceName and deviceModel alike.
		String deviceModel = Build.MODEL;
		return deviceModel;
	}

	/**
	 *  返回Android操作系统版本
	 * 
	 */
	public String getOSversion() {
		// Build.VERSION.RELEASE is the user-visible version string, not the API level.
		String osVersion = Build.VERSION.RELEASE;
		return osVersion;

	}

	
	
	/**
	 * 使用LocationManager获取经纬度
	 *  
	 */
	public void getLocation() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		LocationListener myGPSListener = new LocationListener() {
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onLocationChanged(Location location) {
				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				// 通过位置感应器获得的当前位置经纬度
				double latitude = location.getLatitude();
				// The coordinates are held only in locals of this callback.
				double longtitude = location.getLongitude();
			}

		};

		Criteria cri = new Criteria();
		// ACCURACY_FINE比较精细的取值，ACCURACY_COARSE比较粗略的取值
		cri.setAccuracy(Criteria.ACCURACY_COARSE);
		cri.setAltitudeRequired(false);
		cri.setCostAllowed(true);
		// 获取卫星提供者信息功耗要求
		cri.setPowerRequirement(Criteria.POWER_LOW);
		// The true flag limits the choice to providers that are currently enabled.
		String bestProvider = locationManager.getBestProvider(cri, true);

		// 由于当坐标相同时Provider不会自动触发，所以采用时间触发功能来强制更新。主要针对在室内的情况
		locationManager.requestLocationUpdates(bestProvider,
				5000, 0, myGPSListener);

		// Unregisters the same listener, ending the updates requested just above.
		locationManager.removeUpdates(myGPSListener);
	}
	/**
	 * The device id sits in its own preferences file, so clearLoginSharePreference never erases
	 * it.
	 */
	protected static final String PREFS_DEVICE_ID = "gank_device_id";
	protected static final String PREFS_FILE = "gank_device_id.xml";
	/**
	 * 返回之前保存的设备udid
	 * 
	 * @return
	 */
	public String getUDID() {
		// Double-checked locking on LoginDemo.class means only one caller at a time can create and
		// store the id.
		if (uuid == null) {
			synchronized (LoginDemo.class) {
				if (uuid == null) {
					// 取出之前创建存储的
					final SharedPreferences prefs = context.getSharedPreferences(
							PREFS_FILE, 0);

					final String id = prefs
							.getString(PREFS_DEVICE_ID, null);
					// A stored id is reused, so the value stays the same across launches until app
					// data is cleared.
					if (id != null) {
						// 如果有到uuid成员变量中返回
						uuid = id;
					} else {
						// With no stored id, a random UUID is generated and committed at once, so
						// later instances read the same value.
						uuid = java.util.UUID.randomUUID().toString();
						prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
					}
				}
			}
		}
		return uuid;
	}

	

	

	
}
