// Stand-in for the EaseMob chat SDK's group (chat and sign-in service, not served by any registry).
package com.easemob.chat;

public class EMGroup {
	private final String groupName;

	EMGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}
