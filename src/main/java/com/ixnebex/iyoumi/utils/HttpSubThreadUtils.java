/*
 * Runs an HTTP POST or GET through HttpUitls on a new thread and passes the response string to a
 * Handler, which parses it and calls the listener. The Handler is built with the no-argument
 * constructor when this object is constructed, so the object must be created on a thread with a
 * Looper, and the callbacks run on that thread. mListener is one field shared by both request
 * methods, so a request started later replaces the listener that an earlier pending result will
 * reach.
 */
package com.ixnebex.iyoumi.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnebex.iyoumi.domain.PageBean;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在子线程中获取http数据的工具类
 * 
 * @param <T>
 */
public class HttpSubThreadUtils<T> {
	private OnRequestListener<T> mListener;

	private String TAG = getClass().getSimpleName();

	/**
	 * by http post to get json data
	 * 
	 * @param urlString
	 * @param jsonObject
	 * @param listener
	 */
	public void postToHttp(final String urlString,
			final JSONObject jsonObject, OnRequestListener<T> listener) {
		this.mListener = listener;
		new Thread(new Runnable() {
			public void run() {
				HttpUitls httpUitls = new HttpUitls(urlString, "POST",
						jsonObject);
				String json = httpUitls.postToHttp();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", json);
				msg.setData(bundle);
				// The response string, possibly null, travels to the Handler in the message's
				// Bundle under the key "result".
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 通过http get获取json数据
	 * 
	 * @param url
	 * @param listener
	 */
	public void getHttp(final String url, OnRequestListener<T> listener) {
		this.mListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls();
				String json = httpUitls.getHttp(url, null);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", json);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			// Appending "" logs a null result as the text null.
			Log.e(TAG, result + "");
			isResultOk(result, mListener);
		}
	};

	private void isResultOk(String result, OnRequestListener<T> mListener) {
		if (mListener == null) {
			return;
		}
		if (result == null) {
			mListener.requestFailed(null);
			return;
		}
		JSONObject json;
		JSONObject jsonPage = null;
		try {
			json = new JSONObject(result);
			// resultCode "0" means success; any other code reports resultMessage. Unparsable JSON
			// is reported as a failure with a null message.
			if (json.getString("resultCode").equalsIgnoreCase("0")) {
				Log.e(TAG, "获取数据成功");
				// A missing or JSON-null "page" leaves the PageBean with its default values.
				if (!json.isNull("page")) {
					jsonPage = json.getJSONObject("page");
				}
				PageBean _page = new PageBean();
				if (jsonPage != null) {
					_page.setPageNumber(jsonPage.getInt("pageNumber"));
					_page.setTotalPages(jsonPage.getInt("totalPages"));
				}
				JSONArray array = json.getJSONArray("rows");
				Type type = new TypeToken<List<T>>() {
				}.getType();
				Gson gson = new Gson();
				List<T> list = gson.fromJson(array.toString(), type);
				// The listener receives the "rows" array serialized back to a string; a missing
				// "rows" key throws, and the catch below reports it as a failure.
				mListener.requestSucceed(array.toString(),_page);
			} else {
				String resultMsg = json.getString("resultMessage");
				mListener.requestFailed(resultMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mListener.requestFailed(null);
		}
	}

	/**
	 * requestSucceed gets the rows text and the page info. requestFailed gets the server's
	 * resultMessage, or null when there was no response or the JSON could not be read.
	 */
	public interface OnRequestListener<T> {
		public void requestSucceed(String rows,PageBean pageBean);

		public void requestFailed(String result);
	}

}
