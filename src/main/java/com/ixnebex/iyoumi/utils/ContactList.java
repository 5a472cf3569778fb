/*
 * Turns a JSONArray of contact records into a map of User objects keyed by each record's
 * "realName", and stores that map on the LauncherApplication instance. Only the two-argument
 * constructor sets jsonArray, which both set methods read, so an object made with the no-argument
 * constructor cannot run them.
 */
package com.ixnebex.iyoumi.utils;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactList {

	private User user;
	private JSONArray jsonArray;
	private Map<String, User> userlist;

	public ContactList() {
	}

	public ContactList(JSONArray jsonArray, User user) {
		this.jsonArray = jsonArray;
		this.user = user;
	}

	/**
	 * 设置老师列表到application
	 * 
	 * @throws JSONException
	 */
	public void setTeacherNamesList() throws JSONException {

		// Each record must have "iconPhoto", "realName" and "moblie"; a missing key throws
		// JSONException before setContactList runs, so the application keeps its previous map.
		// Records that share a realName leave only the later one, e.g. three records with two
		// equal names give a map of two entries.
		Map<String, User> userlist = new HashMap<String, User>();
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject jobj = jsonArray.getJSONObject(j);
			User user = new User();
			user.setAvatar(jobj.getString("iconPhoto"));
			user.setUsername(jobj.getString("realName"));
			user.setMoblie(jobj.getString("moblie"));
			userlist.put(jobj.getString("realName"), user);
		}
		LauncherApplication.getInstance().setContactList(userlist);
	}

	/**
	 * 得到老师列表
	 * 
	 * @return
	 */
	public List<String> getTeacherNamesList() {
		return null;

	}

	/**
	 * 设置老师对象到Application
	 * @throws JSONException 
	 */
	public void setTeacherObject() throws JSONException {
		// Same conversion as setTeacherNamesList, but the map is also kept in the userlist field,
		// so the field and the application refer to the same map object.
		userlist = new HashMap<String, User>();
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject jobj = jsonArray.getJSONObject(j);
			User user = new User();
			user.setAvatar(jobj.getString("iconPhoto"));
			user.setUsername(jobj.getString("realName"));
			user.setMoblie(jobj.getString("moblie"));
			userlist.put(jobj.getString("realName"), user);
		}
		LauncherApplication.getInstance().setContactList(userlist);
	}

	/**
	 * 得到老师对象
	 * @return
	 */
	public List<Map<String, User>> getTeacherObject() {
		return null;
	}


	/**
	 * 设置班级列表到Application
	 */
	public void setClassList() {
		
	}

	/**
	 * 得到班级列表
	 */
	public List<String> getClassList() {
		return null;
	}

	public void setClassMembersList(String usernames) {
		
	}

	public List<String> getClassMemberList() {
		return null;
	}

	

}
