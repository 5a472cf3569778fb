// Stand-in for the EaseMob chat SDK's group manager (chat and sign-in service, not served by any registry).
// Groups live only in this process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public synchronized EMGroup createPrivateGroup(String groupName) {
		EMGroup group = new EMGroup(groupName);
		groups.add(group);
		return group;
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups);
	}
}
