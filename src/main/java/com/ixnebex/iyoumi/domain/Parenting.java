package com.ixnebex.iyoumi.domain;

/**
 * 公开课
 */
public class Parenting {
	/** 公开课id**/
	public int id;
	/** 公开课标题**/
	public String title;
	/**公开课小图标**/
	public String smallIconfile;
	/**内容摘要**/
	public String summary;
}
