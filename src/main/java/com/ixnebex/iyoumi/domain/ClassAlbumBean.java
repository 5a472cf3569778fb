/*
 * Class album with an id, a description used as its name, and a creator; id is only readable and
 * creator only writable here.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 班级相册
 */
public class ClassAlbumBean {
	private int id;
	private String description;// 相册名称
	private String creator;

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
