package com.ixnebex.iyoumi.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步的http请求，在子线程中调用，失败时返回null
 */
public class HttpUitls {
	private static final String TAG = HttpUitls.class.getSimpleName();
	private String url;
	private String method;
	private JSONObject data;

	public HttpUitls() {
	}

	public HttpUitls(String url, String method, JSONObject data) {
		this.url = url;
		this.method = method;
		this.data = data;
	}

	/**
	 * GET请求；params不用，调用处都传null
	 */
	public String getHttp(String url, Map<String, String> params) {
		try {
			return request(url, "GET", null);
		} catch (IOException e) {
			Log.e(TAG, url, e);
			return null;
		}
	}

	/**
	 * 以构造时传入的方法提交json数据
	 */
	public String postToHttp() {
		try {
			return request(url, method.toUpperCase(), data == null ? null : data.toString());
		} catch (IOException e) {
			Log.e(TAG, url, e);
			return null;
		}
	}

	private static String request(String url, String method, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod(method);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int len;
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 下载图片到sd卡的xiaoshutong目录，成功后在主线程回调
	 */
	public static void downLoadPic(final String url, final String fileName, final DownloadSucceedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					File dir = new File(Environment.getExternalStorageDirectory(), "xiaoshutong");
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(new File(dir, fileName));
					try {
						out.write(readAll(conn.getInputStream()));
					} finally {
						out.close();
						conn.disconnect();
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.downloadSucceed();
						}
					});
				} catch (IOException e) {
					Log.e(TAG, url, e);
				}
			}
		}).start();
	}

	public interface DownloadSucceedListener {
		void downloadSucceed();
	}
}
