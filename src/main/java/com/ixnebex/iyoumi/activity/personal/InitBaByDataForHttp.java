/*
 * Builds and sends a request that changes one field of a student record. The field name given as
 * modifyType is used both as a key carrying the new value and as the "modifyType" entry, alongside
 * memberId and studentId. postToHttp sends the request on a worker thread and waits for that
 * thread, so its result is ready when it returns. postToHttpWithoutReturn sends it without
 * waiting.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class InitBaByDataForHttp {

	private Context instance;

	private SharedPreferences sPreferences;

	private String resultString;
	private String studentId, modifyType, valueString;

	private JSONObject jsonObject;
	private JSONObject resultObject;

	private SaveDataToSharePrefernce saveDataToSharePrefernce;

	public InitBaByDataForHttp(Context context, String studentId, String modifyType, String valueString) {
		instance = context;
		this.studentId = studentId;
		this.modifyType = modifyType;
		this.valueString = valueString;
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(context);
	}

	public String getResultString() {
		return resultString;
	}

	/**
	 * Example: modifyType "nickname" and value "abc" give the keys memberId, nickname = "abc",
	 * modifyType = "nickname" and studentId.
	 */
	public JSONObject getData() throws JSONException {
		jsonObject = new JSONObject();
		sPreferences = instance.getSharedPreferences("loginResult", 0);
		jsonObject.put("memberId", saveDataToSharePrefernce.getMemberId());
		jsonObject.put(modifyType, valueString);
		jsonObject.put("modifyType", modifyType);
		jsonObject.put("studentId", studentId);
		return jsonObject;
	}

	@SuppressLint("HandlerLeak")
	public String postToHttp() throws JSONException {
		resultObject = getData();
		// The Handler is created on the calling thread, so that thread needs a Looper; its later
		// update of resultString repeats what the worker has already written.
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
				HttpUitls httpUitls = new HttpUitls("http://api.service.example/rest/personal/v1/resetDictStudent", "POST",
						resultObject);
				resultString = httpUitls.postToHttp();
				Bundle bundle = new Bundle();
				bundle.putString("value", resultString);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		Thread updateThread = new Thread(updateInfoRun);
		updateThread.start();
		try {
			// Blocks the caller until the POST finishes; the worker assigns resultString before
			// sending the message, so the value is set by the time this returns. An interrupt
			// restores the flag and may return a stale or null result.
			updateThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return resultString;
	}

	public void postToHttpWithoutReturn() throws JSONException {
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
				HttpUitls httpUitls = new HttpUitls("http://api.service.example/rest/personal/v1/resetDictStudent", "POST",
						resultObject);
				resultString = httpUitls.postToHttp();
				Bundle bundle = new Bundle();
				bundle.putString("value", resultString);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		// Returns at once; the response is only stored in resultString, which can be read later
		// through getResultString.
		new Thread(updateInfoRun).start();
	}
}
