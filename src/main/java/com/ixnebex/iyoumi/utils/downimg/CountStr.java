package com.ixnebex.iyoumi.utils.downimg;

/**
 * 计算字符串显示的长度
 */
public class CountStr {

	/**
	 * 显示长度，以一个汉字的宽度为单位：汉字等全角字符算1，字母、数字等半角字符算半个
	 */
	public static int countSum2(String str) {
		int halfs = 0;
		for (int i = 0; i < str.length(); i++) {
			halfs += str.charAt(i) < 128 ? 1 : 2;
		}
		return (halfs + 1) / 2;
	}
}
