// Stand-in for the Tencent XG push SDK's notification click result (push service, not served by any
// registry): what the user did with a notification (0 opened, 2 cleared) and the notification's custom content,
// read from the Intent that the push service delivers to the receiver or opens an activity with.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
	public static final String EXTRA_ACTION_TYPE = "actionType";
	private final long actionType;
	private final String title;
	private final String customContent;

	private XGPushClickedResult(Intent intent) {
		actionType = intent.getLongExtra(EXTRA_ACTION_TYPE, 0);
		title = intent.getStringExtra("title");
		customContent = intent.getStringExtra("customContent");
	}

	/** The click an Intent carries, or null when it carries none. */
	static XGPushClickedResult from(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_ACTION_TYPE) ? new XGPushClickedResult(intent) : null;
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + "]";
	}
}
