/*
 * Poster record with a string id, a name and an image reference, each exposed through a plain
 * getter and setter pair, with no other logic.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 海报：id、名称和图片
 */
public class appPost {
	private String id;
	private String posterName;
	private String posterImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getPosterImg() {
		return posterImg;
	}

	public void setPosterImg(String posterImg) {
		this.posterImg = posterImg;
	}
}
