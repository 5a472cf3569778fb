package com.ixnebex.iyoumi.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data上传文件，返回服务器的应答，失败返回null
 */
public class UploadUtil {
	private static final String TAG = UploadUtil.class.getSimpleName();
	private static final String LINE_END = "\r\n";

	/**
	 * @param file 要上传的文件
	 * @param fileKey 文件的表单字段名
	 * @param requestURL 上传地址
	 * @param params 其他表单字段，可以为null
	 * @param contentType 文件部分的Content-Type行
	 */
	public static String toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params,
			String contentType) {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + param.getKey()
							+ "\"" + LINE_END + LINE_END + param.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + fileKey
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END + contentType + LINE_END + LINE_END)
					.getBytes("UTF-8"));
			in = new FileInputStream(file);
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			in.close();
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(HttpUitls.readAll(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, requestURL, e);
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			Log.e(TAG, "close", e);
		}
	}
}
