/*
 * Downloads the update package on a background thread, from the URL stored in
 * SaveDataToSharePrefernce to xiaoshutong.apk in external storage. It then posts an install intent
 * to the main thread. The service stops itself after each attempt, whether it succeeded or failed,
 * and START_NOT_STICKY keeps the system from restarting it if it is killed.
 */
package com.ixnebex.iyoumi.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包，下载完成后打开安装界面
 */
public class VersionService extends Service {
	private static final String TAG = VersionService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = new SaveDataToSharePrefernce(this).getUpdate_download_url();
		// The handler is created on the calling thread but bound to the main looper, so the posted
		// startActivity runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apkFile = new File(Environment.getExternalStorageDirectory(), "xiaoshutong.apk");
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					is = conn.getInputStream();
					out = new FileOutputStream(apkFile);
					byte[] buff = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					while ((len = is.read(buff)) != -1) {
						out.write(buff, 0, len);
					}
					// Closed before the intent is posted so the file is complete when the
					// installer opens it; closing again in finally goes through closeQuietly.
					out.close();
					is.close();
					final Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					// This flag is needed because the activity is started from a Service context
					// rather than an Activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					handler.post(new Runnable() {
						@Override
						public void run() {
							startActivity(install);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "下载失败", e);
				} finally {
					closeQuietly(out);
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Reached after both success and failure, so every download attempt ends the
				// service.
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * Swallows close errors and logs them, so cleanup in finally cannot throw over the original
	 * exception.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "close failed", e);
		}
	}
}
