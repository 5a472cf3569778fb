package com.ixnebex.iyoumi.utils;

import android.content.Context;

public class CommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		return NetWorkUtil.isNetworkAvailable(context);
	}
}
