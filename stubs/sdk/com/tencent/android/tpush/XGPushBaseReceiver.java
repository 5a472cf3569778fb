// Stand-in for the Tencent XG push SDK's base receiver (push service, not served by any registry).
// The push service delivers each event to the app's receiver as a broadcast Intent: ACTION_PUSH_MESSAGE for a
// text message or a shown notification (one with a title), ACTION_FEEDBACK for the results of register,
// unregister, tag calls and notification clicks. This class turns the Intent into the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	/** The kind of a feedback: one of the FEEDBACK_* values. */
	public static final String EXTRA_FEEDBACK = "feedback";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String FEEDBACK_REGISTER = "register";
	public static final String FEEDBACK_UNREGISTER = "unregister";
	public static final String FEEDBACK_SET_TAG = "setTag";
	public static final String FEEDBACK_DELETE_TAG = "deleteTag";
	public static final String FEEDBACK_CLICKED = "clicked";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			if (intent.hasExtra("title")) {
				onNotifactionShowedResult(context, new XGPushShowedResult(intent));
			} else {
				onTextMessage(context, new XGPushTextMessage(intent));
			}
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			String feedback = intent.getStringExtra(EXTRA_FEEDBACK);
			if (FEEDBACK_REGISTER.equals(feedback)) {
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
			} else if (FEEDBACK_UNREGISTER.equals(feedback)) {
				onUnregisterResult(context, errorCode);
			} else if (FEEDBACK_SET_TAG.equals(feedback)) {
				onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
			} else if (FEEDBACK_DELETE_TAG.equals(feedback)) {
				onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
			} else if (FEEDBACK_CLICKED.equals(feedback)) {
				onNotifactionClickedResult(context, XGPushClickedResult.from(intent));
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
