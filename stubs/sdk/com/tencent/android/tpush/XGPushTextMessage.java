// Stand-in for the Tencent XG push SDK's text message (push service, not served by any registry): the message
// that the push service delivered, read from its Intent.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
	private final String content;
	private final String customContent;

	XGPushTextMessage(Intent intent) {
		content = intent.getStringExtra("content");
		customContent = intent.getStringExtra("customContent");
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [content=" + content + ", customContent=" + customContent + "]";
	}
}
