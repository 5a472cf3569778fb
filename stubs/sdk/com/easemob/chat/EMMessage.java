// Stand-in for the EaseMob chat SDK's message (chat and sign-in service, not served by any registry).
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	private TextMessageBody body;
	private String to;

	private EMMessage() {
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** The user the message goes to. */
	public void setReceipt(String username) {
		this.to = username;
	}

	public String getTo() {
		return to;
	}
}
