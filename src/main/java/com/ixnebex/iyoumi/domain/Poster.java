/*
 * Holds one poster's public fields. It is Serializable with a fixed version id, so Java
 * serialization can write an instance and read it back.
 */
package com.ixnebex.iyoumi.domain;

import java.io.Serializable;

/**
 * 海报
 */
public class Poster implements Serializable{
	private static final long serialVersionUID = 2477975469330380942L;
	/**海报ID**/
	public int id;
	/**海报标题**/
	public String posterTitle;
	/**海报封面**/
	public String posterCover;
	/**海报内容**/
	public String content;
	/**海报位置:首页头焦点,首页底焦点，公开课头焦点**/
	public String posterPosition;
	/**海报类型:外链或者公开课**/
	public String posterType;
	/**海报链接:0则为没有**/
	public String url;
	/**点击数**/
	public int viewCount;
	
}
