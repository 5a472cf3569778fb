/*
 * Handles push-service callbacks. When a notification is shown, its id, title and content are
 * copied into a stored notification entry, and a list-update intent is broadcast. A click on a
 * notification opens InformActivity. Registration, unregistration and tag results are turned into
 * status texts. Every callback that passes its null check builds a text and hands it to show. The
 * clicked and text-message paths also read an optional custom-content JSON. The shown path reuses
 * one XGNotification field across calls.
 */
package com.ixnebex.iyoumi.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnebex.iyoumi.activity.InformActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	/**
	 * Built once per receiver instance and sent again after every saved notification; only
	 * receivers registered for this exact action string get it.
	 */
	private Intent intent = new Intent("com.ixnebex.iyoumi.activity.UPDATE_LISTVIEW");
	/**
	 * One entry object shared by every shown notification: each call overwrites its fields before
	 * passing it to NotificationService.save.
	 */
	XGNotification notific = new XGNotification();
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		
		Log.e("getActivity", notifiShowedRlt.getNotificationActionType()+"");

		// The action type and activity reported by the push are only logged; the stored entry
		// always gets action type 1 and InformActivity instead.
		notific.setNotificationActionType(1);
		Log.e("getActivity", notifiShowedRlt.getActivity());
		notific.setActivity("com.ixnebex.iyoumi.activity.InformActivity");
		// Stamped with the device's local time when the callback runs, in the pattern
		// year-month-day hour:minute:second on a 24-hour clock.
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		// The save comes first and the broadcast second, so listeners are told only after the
		// entry has been handed to the service.
		NotificationService.getInstance(context).save(notific);
		//发送更新广播
		context.sendBroadcast(intent);
		String show = "您有1条新消息, " + "通知被展示 ， "+ notifiShowedRlt.toString();	
		show(context,show);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// errorCode 0 means success, and any other value is appended to the failure text; the tag
		// and register callbacks follow the same convention.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		show(context, text);
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 (opened) starts InformActivity and type 2 (cleared) only sets the text;
		// any other type leaves the text empty.
		if (message.getActionType() == 0L) {
			text = "通知被打开 :" + message;
			Intent i = new Intent();
			i.setClass(context, InformActivity.class);
			// Needed because a receiver's context is not an Activity, and starting an activity
			// from such a context without the new-task flag throws.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;

		}
		// Custom content is parsed only when it is non-empty. The value under "key" is read if it
		// is present and not JSON null. Malformed JSON is printed and ignored, so show still runs.
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		show(context, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// The token is read only on success, when the result object carries one.
		if (errorCode == 0) {
			text = message + "注册成功";
			String token = message.getToken();	
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		show(context, text);

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Uses the same text-then-custom-content pattern as the clicked callback, reading "key" if
		// present.
		String text = "收到消息:" + message.toString();
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		show(context, text);

	}

	private void show(Context context, String text) {
	}


	
}
