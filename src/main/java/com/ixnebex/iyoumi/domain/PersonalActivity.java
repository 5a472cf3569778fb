/*
 * Holds one activity entry for a user: its id, title, status, image URL, the date the user joined
 * and the activity date, all as Strings. The fields are private with plain getters and setters,
 * and none of them is checked or parsed.
 */
package com.ixnebex.iyoumi.domain;

public class PersonalActivity {
	private String activity_id;
	private String activity_title;
	private String activity_status;
	private String activity_imgurl;
	private String activity_participate_date;
	private String activity_date;
	
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getActivity_title() {
		return activity_title;
	}
	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}
	public String getActivity_status() {
		return activity_status;
	}
	public void setActivity_status(String activity_status) {
		this.activity_status = activity_status;
	}
	public String getActivity_imgurl() {
		return activity_imgurl;
	}
	public void setActivity_imgurl(String activity_imgurl) {
		this.activity_imgurl = activity_imgurl;
	}
	public String getActivity_participate_date() {
		return activity_participate_date;
	}
	public void setActivity_participate_date(String activity_participate_date) {
		this.activity_participate_date = activity_participate_date;
	}
	public String getActivity_date() {
		return activity_date;
	}
	public void setActivity_date(String activity_date) {
		this.activity_date = activity_date;
	}
	/**
	 * Only the id, title and activity date are used. For example, id "5", title "T" and a null
	 * date give "||5||T||null".
	 */
	public String toString(){
		return "||"+activity_id+"||"+activity_title+"||"+activity_date;
	}
}
