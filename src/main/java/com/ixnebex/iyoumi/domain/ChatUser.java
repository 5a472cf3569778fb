/*
 * Contact-list entry with id, mobile number, realNmae and avatar; only getters are defined, so
 * nothing here changes the fields.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 通讯录里的人员
 */
public class ChatUser {
	private String id;
	private String mobile;
	private String realNmae;
	private String avatar;

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRealNmae() {
		return realNmae;
	}

	public String getAvatar() {
		return avatar;
	}
}
