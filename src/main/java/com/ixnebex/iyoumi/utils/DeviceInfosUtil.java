/*
 * An Application subclass that collects device details from telephony, Wi‑Fi, Build, locale and
 * time zone, plus a locally persisted random identifier, and packs them into a JSON object under
 * "memberDeviceInfoBean". getDeviceInfos first copies each getter's result into the public fields,
 * then calls the getters again to fill the JSON. The static instance is set in onCreate, so
 * getInstance returns null until the Application has been created. getUDID reads its preferences
 * through the static s_instance Activity, which must be assigned before the first call made while
 * no identifier is cached.
 */
package com.ixnebex.iyoumi.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DeviceInfosUtil extends Application {
	public String languge;
	public String UUID;
	public String simCountryIso;
	public int simOperatorInfo;
	public String simNumber;
	public String macDress;
	public String timeZone;
	public String osVersion;
	public String deviceModel;
	public String versionNo;
	public JSONObject jsonObject;
	public static String urlString;

	public static Activity s_instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stores this Application so the static getInstance can return it to code that holds no
		// Context.
		instance = this;
	}

	// 判断当前网络是否为WiFi
	public static boolean isWifi(Context mContext) {
		// Returns true only when an active network exists and its type is TYPE_WIFI; no active
		// network, or mobile data, gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	private static DeviceInfosUtil instance;

	public static DeviceInfosUtil getInstance() {

		return instance;
	}

	// MD5 方法
	public String getMD5Str(String str) {
		// 生成一个MD5加密计算摘要
		MessageDigest md = null;
		// Hashes the UTF-8 bytes of str; if the MD5 algorithm is unavailable, the process exits
		// with status -1.
		try {
			md = MessageDigest.getInstance("MD5");
			// 计算md5函数
			md.reset();
			// 求byte[]的摘要，计算md5值
			md.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = md.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		// Each byte is masked with 0xFF to get 0–255 before hex conversion, and single-digit
		// results are padded, e.g. byte 0x0A gives "a" and then "0a", and byte -1 gives "ff". A
		// 16-byte digest therefore yields 32 lowercase hex characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	/**
	 * 
	 * @return 获取手机相关信息的动作方法
	 */
	public JSONObject getDeviceInfos() {

		// These assignments run before the try block, so a failure in any of them propagates to
		// the caller instead of being caught below.
		simCountryIso = getCountryISO();
		simNumber = getSIMxulie();
		simOperatorInfo = getSimOperatorInfo();
		macDress = getMacAddress();
		timeZone = getTimeZone();
		osVersion = getOSversion();

		deviceModel = getProductModel();
		UUID = getUDID();
		languge = getLanguage();
		try {
			// getAppVersionName can throw, and it runs before jsonObject is reassigned, so that
			// failure leaves jsonObject at its previous value, which is null on the first call.
			versionNo = getAppVersionName();
			jsonObject = new JSONObject();
			JSONObject memberDeviceInfoBean = new JSONObject();
			// 设备信息部分开始
			memberDeviceInfoBean.put("isoCountryCode", getCountryISO());
			// Mac
			memberDeviceInfoBean.put("macAddress", getMacAddress());
			// 时区
			memberDeviceInfoBean.put("timezone", getTimeZone());
			// OsVersion
			memberDeviceInfoBean.put("osVersion", getOSversion());
			// Appver App的版本号 如2.0
			memberDeviceInfoBean.put("appver", versionNo);
			memberDeviceInfoBean.put("deviceName", getProductModel());
			// 用户名称
			memberDeviceInfoBean.put("userName", "demo2");
			memberDeviceInfoBean.put("uuid", getUDID());
			// 设备名称
			memberDeviceInfoBean.put("deviceModel", getProductModel());
			// 运营商
			memberDeviceInfoBean.put("carrierName",
					String.valueOf(getSimOperatorInfo()));
			// 国家语言
			memberDeviceInfoBean.put("localLanguage", getLanguage());
			// 设置总的JSONObject 并塞入数据
			jsonObject.put("memberDeviceInfoBean", memberDeviceInfoBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;

	}

	// 获取国家版本
	public String getCountryISO() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String iso = telManager.getSimCountryIso();
		return iso;
	}

	// 获取手机串列号
	public String getSIMxulie() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	// 获取运营商
	public int getSimOperatorInfo() {
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Maps the SIM operator string to a small code: "46000" or "46002" give 1, "46001" gives 2
		// and "46003" gives 3, while null or any other string leaves 0.
		int pname = 0;
		String IMSI = phoneMgr.getSimOperator();
		if (IMSI != null) {
			if (IMSI.equals("46000") || IMSI.equals("46002")) {
				// 中国移动
				pname = 1;
			} else if (IMSI.equals("46001")) {
				// 中国联通
				pname = 2;
			} else if (IMSI.equals("46003")) {
				// 中国电信
				pname = 3;
			}
		}
		return pname;
	}

	private String getMacAddress() {
		// Reads the MAC address from the current Wi‑Fi connection info.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macDress = info.getMacAddress();

		return macDress;
	}

	// 获取时区
	public String getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		// The result is a descriptive string, not a bare ID: "TimeZone   " plus the short
		// non-daylight display name, then " Timezon id :: " plus the ID. It is also printed to
		// standard output.
		String timeZone = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT)
				+ " Timezon id :: " + tz.getID();
		System.out.println(timeZone);
		return timeZone;
	}

	// 获取App版本号
	private String getAppVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Package info is fetched with flags 0; an unknown package name makes getPackageInfo
		// throw, and the method passes that to its caller.
		String version = packInfo.versionName;
		return version;
	}

	// 获取手机型号
	public String getProductModel() {
		return Build.MODEL;
	}

	// 获取手机系统版本
	public String getOSversion() {

		String osVersion = Build.VERSION.RELEASE;

		return osVersion;
	}

	// 获取手机经纬度
	// 需要权限：
	// android.permission.ACCESS_COARSE_LOCATION
	// android.permission.ACCESS_FINE_LOCATION
	public void getLocation() {
		LocationManager locationManager = (LocationManager) (getSystemService(Context.LOCATION_SERVICE));
		LocationListener myGPSListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				double fLat = location.getLatitude();
				double fLon = location.getLongitude();
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		// Coarse accuracy, no altitude, cost allowed and low power; getBestProvider with true
		// considers only enabled providers.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		String providerName = locationManager.getBestProvider(criteria, true);
		// Asks for updates at most every 5 * 1000 = 5000 ms with no minimum distance;
		// removeUpdates then unregisters the same listener right away.
		locationManager.requestLocationUpdates(providerName, 5 * 1000, 0,
				myGPSListener);
		locationManager.removeUpdates(myGPSListener);
	}

	/**
	 * The identifier is kept in the preferences file named by PREFS_FILE under the key
	 * PREFS_DEVICE_ID, and uuid caches it in memory for the process.
	 */
	protected static final String PREFS_DEVICE_ID = "gank_device_id";
	protected static final String PREFS_FILE = "gank_device_id.xml";
	protected static String uuid;

	/**
	 * 获取保存在本地的设备标识
	 * 
	 * @return
	 */
	public String getUDID() {

		// Double-checked locking on the class: the first caller loads the stored ID, or generates
		// a random UUID and commits it, so later calls and later launches get the same value.
		if (uuid == null) {
			synchronized (DeviceInfosUtil.class) {
				if (uuid == null) {
					final SharedPreferences prefs = s_instance
							.getSharedPreferences(PREFS_FILE, 0);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						uuid = id;

					} else {
						uuid = java.util.UUID.randomUUID().toString();
						// Write the value out to the prefs file
						prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
					}
				}
			}
		}
		return uuid;
	}

	// 获取手机语言
	public String getLanguage() {
		String able = "";
		// Returns the country part of the current configuration's locale, e.g. "CN", not its
		// language code.
		Locale locale = getResources().getConfiguration().locale;
		able = locale.getCountry();
		if (able.equals("CN"))
			;
		return able;
	}

}
