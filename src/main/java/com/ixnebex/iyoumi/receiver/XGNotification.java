/*
 * Write-only carrier for one push notification: setters fill the package-private fields, and
 * NotificationService in the same package reads them directly. msg_id is a long, and the action
 * type is an int stored in an INTEGER column.
 */
package com.ixnebex.iyoumi.receiver;

/**
 * 收到的信鸽通知
 */
public class XGNotification {
	long msg_id;
	String title;
	String content;
	int notificationActionType;
	String activity;
	String update_time;

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
