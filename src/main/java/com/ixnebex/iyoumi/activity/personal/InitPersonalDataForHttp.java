/*
 * Builds request bodies for changing a member's personal data and can post them synchronously. The
 * three-argument constructor supplies a field name for getData, which sends the value under that
 * name and as "type". The two-argument constructor suits getAddressData, which sends the value as
 * "areaId" with type "area". Both bodies read memberId from the "loginResult" preferences,
 * defaulting to "noValue".
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnebex.iyoumi.utils.HttpUitls;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPersonalDataForHttp {

	private Context instance;

	private SharedPreferences sPreferences;

	/**
	 * This field is public and is also returned by getString; it holds the last response text
	 * after postToHttp.
	 */
	public String resultString;
	private String modifyType, valueString;

	private JSONObject jsonObject;
	private JSONObject resultObject;

	public String getString() {
		return resultString;
	}

	public InitPersonalDataForHttp(Context context, String valueString) {
		instance = context;
		this.valueString = valueString;
	}

	public InitPersonalDataForHttp(Context context, String modifyType, String valueString) {
		instance = context;
		this.modifyType = modifyType;
		this.valueString = valueString;
	}

	public JSONObject getData() throws JSONException {
		jsonObject = new JSONObject();
		sPreferences = instance.getSharedPreferences("loginResult", 0);
		jsonObject.put("memberId", sPreferences.getString("memberId", "noValue"));
		// With modifyType "mobile" and value "13812345678", the body is memberId, mobile =
		// "13812345678" and type = "mobile".
		jsonObject.put(modifyType, valueString);
		jsonObject.put("type", modifyType);
		return jsonObject;
	}

	public JSONObject getAddressData() throws JSONException {
		jsonObject = new JSONObject();
		sPreferences = instance.getSharedPreferences("loginResult", 0);
		jsonObject.put("memberId", sPreferences.getString("memberId", "noValue"));
		jsonObject.put("areaId", valueString);
		jsonObject.put("type", "area");
		return jsonObject;
	}

	public String postToHttp() throws JSONException {
		// postToHttp sends the getData body, never the address body.
		resultObject = getData();
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				resultString = bundle.getString("value");
			}
		};
		Runnable updateInfoRun = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls("http://api.service.example/rest/personal/v1/resetPersonal", "POST",
						resultObject);
				resultString = httpUitls.postToHttp();
				Bundle bundle = new Bundle();
				bundle.putString("value", resultString);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		Thread thread = new Thread(updateInfoRun);
		thread.start();
		try {
			// Waits for the worker so that resultString, which is assigned there before the
			// message is sent, is set when it is returned.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return resultString;
	}
}
