// Stand-in for the EaseMob chat SDK's text message body (chat and sign-in service, not served by any registry).
package com.easemob.chat;

public class TextMessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
