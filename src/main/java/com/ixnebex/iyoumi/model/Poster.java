/*
 * Four-field bean with getters and setters only. Because viewCount is an int, any identifier
 * stored there is limited to the signed 32-bit range.
 */
package com.ixnebex.iyoumi.model;

/**
 * 新闻列表的一条：标题、摘要、图片，viewCount中存新闻id
 */
public class Poster {
	private int viewCount;
	private String title;
	private String content;
	/**
	 * type is an unconstrained string; nothing here checks its value.
	 */
	private String type;

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
