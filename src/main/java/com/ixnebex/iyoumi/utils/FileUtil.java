package com.ixnebex.iyoumi.utils;

import android.content.Context;

import com.ixnebex.iyoumi.LauncherApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：读取assets中的文本，判断文件是否存在
 */
public class FileUtil {
	public FileUtil(Context context) {
	}

	/**
	 * 读取assets中的文本文件，读取失败返回空串
	 */
	public static String getJson(String fileName) {
		try {
			InputStream in = LauncherApplication.getInstance().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}
}
