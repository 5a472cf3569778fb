/*
 * Read-only class record exposing its id, name and invitation code; no setters are defined.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 班级：id、名称和邀请码
 */
public class ClassInfoBean {
	private int id;
	private String name;
	private String invitationCode;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getInvitationCode() {
		return invitationCode;
	}
}
