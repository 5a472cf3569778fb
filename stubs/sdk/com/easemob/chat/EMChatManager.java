// Stand-in for the EaseMob chat SDK's chat manager (chat and sign-in service, not served by any registry).
// It keeps no server connection: conversations live only in this process.
package com.easemob.chat;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void loadAllConversations() {
	}
}
