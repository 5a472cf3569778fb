/*
 * Friend-request message holding the sender, the reason text and the time as strings, each with a
 * plain getter and setter.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 好友申请消息
 */
public class InviteMessage {
	private String from;
	private String reason;
	private String time;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
