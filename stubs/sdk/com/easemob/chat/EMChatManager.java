// Stand-in for the EaseMob chat SDK's chat manager (chat and sign-in service, not served by any registry).
// It keeps no server connection: conversations live only in this process.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs in; this service keeps no accounts, so every sign-in succeeds. */
	public void login(String username, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	public void loadAllConversations() {
	}

	/** The conversation with a user, made empty at the first call. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized void deleteConversation(String username) {
		conversations.remove(username);
	}

	/** Delivers a message to its receiver's conversation and answers the callback. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getTo()).addMessage(message);
		callback.onSuccess();
	}
}
