// Stand-in for the EaseMob chat SDK's contact manager (chat and sign-in service, not served by any registry).
package com.easemob.chat;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** Drops a contact, and with it the conversation kept with that user. */
	public void deleteContact(String username) {
		EMChatManager.getInstance().deleteConversation(username);
	}
}
