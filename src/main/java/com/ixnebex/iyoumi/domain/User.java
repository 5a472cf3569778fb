/*
 * Extends EMContact with a user's id, real name, mobile, avatar, identity, password, unread count,
 * header and a checked flag. equals and hashCode both use only the inherited getUsername(). That
 * value is set by the one-argument constructor, not by setUserName, which writes the mobile field
 * instead.
 */
package com.ixnebex.iyoumi.domain;

import com.easemob.chat.EMContact;

public class User extends EMContact {

	private int unreadMsgCount;
	private String header;
	private String mobile;
	private String id;
	private String realNmae;
	private String avatar;
	private String identity;
	private String pwdString;
	private boolean isChecked;

	public User() {
		
	}
	public void setIdentity(String identity) {
		this.identity=identity;
	}

	public String getIdentity() {
		return identity;
	}
	/**
	 * Writes mobile, the same field that setMoblie writes; getUserName and getMobile both read it
	 * back.
	 */
	public void setUserName(String username) {
		this.mobile=username;
	}

	public String getUserName() {
		return mobile;
	}

	public String getRealName() {
		return realNmae;
	}

	public void setRealName(String string) {
		this.realNmae=string;
	}

	public void setUserId(String id) {
		this.id=id;
	}

	public String getUserId() {
		return id;
	}

	/**
	 * Sets the inherited username that equals and hashCode go through; the no-argument constructor
	 * leaves it untouched.
	 */
	public User(String username) {
		this.username = username;
	}

	public void setMoblie(String mobileString) {
		this.mobile=mobileString;
	}
	public String getMobile() {
		return mobile;
	}

	public void setPwd(String pwd) {
		this.pwdString=pwd;
		
	}
	public String getPwd() {
		return pwdString;
	}
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCheck(boolean check) {
		this.isChecked=check;
	}
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public int hashCode() {
		// Users whose getUsername() values are equal always get equal hashes, matching equals.
		return 17 * getUsername().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof User) {
			// Compares only usernames, so two Users with different ids or mobiles but the same
			// username count as equal.
			return getUsername().equals(((User) o).getUsername());
		}
		return false;
	}
	@Override
	public String toString() {
		// An id "u1", real name "A" and a null avatar give "u1||A||null".
		return id+"||"+realNmae+"||"+avatar;
	}
}
