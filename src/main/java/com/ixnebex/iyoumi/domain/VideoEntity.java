package com.ixnebex.iyoumi.domain;

/**
 * 视频信息
 */
public class VideoEntity {
	public int ID;
	public String title;// 标题
	public String filePath;// 地址
	/**
	 * Stored as int, so values above Integer.MAX_VALUE cannot be held.
	 */
	public int size;// 文件大小
	public int duration;// 时长
}
