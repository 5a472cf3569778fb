package com.ixnebex.iyoumi.utils;

import android.os.Build;

/**
 * Description:
 * 根据Build.VERSION.SDK(API)判断版本
 */
public class APIUtil {
	
	/**
	 * Description: 判断当前版本是否支持该方法，是则返回true，执行逻辑；否则返回false，不执行逻辑。
	 * @param apiNo 填写方法版本代号，例如Build.VERSION_CODES.ICE_CREAM_SANDWICH表示至少为Android4.0版本时方可执行该方法使用。
	 * @return true表示执行，false不执行
	 *
	 * <pre><code>
	 * if (APIUtil.isSupport(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
     *     // Do something for ice_cream_sandwich and above versions
     * } else{
     *     // do something for phones running an SDK before ice_cream_sandwich
     * }
     * </code></pre>
	 *
	 */
	public static boolean isSupport(int apiNo) {
		// Inclusive comparison: with apiNo 14, a device on API 14 returns true and one on API 13
		// returns false.
		return Build.VERSION.SDK_INT >= apiNo;
	}
}
