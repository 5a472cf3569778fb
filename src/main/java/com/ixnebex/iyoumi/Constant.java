/*
 * Shared app-wide values: the H5 install folder, the mutable share and region selections, and the
 * image and label tables for the home screen.
 */
package com.ixnebex.iyoumi;

import android.os.Environment;

public class Constant {
	// H5应用的安装目录
	public static final String H5_App_Path = Environment.getExternalStorageDirectory().getPath()
			+ "/xiaoshutong/H5App/";
	// 分享的来源：list、detail、send
	public static String shareType = "";
	// 新选择的省、市
	public static String newProvinceName = "";
	public static String newCityName = "";
	// 周计划的星期图片
	public static final int[] week_imgs = { R.drawable.week_mon, R.drawable.week_tue, R.drawable.week_wed,
			R.drawable.week_thu, R.drawable.week_fri };
	// 老师首页的应用
	public static final String[] teacher_imgText = { "通知", "考勤", "周计划", "班级相册", "成长日记", "课程", "批量打卡", "更多" };
	/**
	 * Pairs by index with teacher_imgText; both arrays hold eight entries, and the last one is the
	 * More icon.
	 */
	public static final int[] teacher_imgs = { R.drawable.icon_app, R.drawable.icon_app, R.drawable.icon_app,
			R.drawable.icon_app, R.drawable.icon_app, R.drawable.icon_app, R.drawable.icon_app, R.drawable.icon_more };
}
