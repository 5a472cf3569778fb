// Stand-in for the EaseMob chat SDK's contact (chat and sign-in service, not served by any registry).
package com.easemob.chat;

public class EMContact {
	protected String username;
	protected String nick;
	protected String eid;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
