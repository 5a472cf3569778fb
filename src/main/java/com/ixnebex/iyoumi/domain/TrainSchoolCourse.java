/*
 * A training school's course with a name, a time and a booking state. Each is read and written
 * through plain getters and setters, and the state is a free string rather than a flag.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 培训学校的课程
 */
public class TrainSchoolCourse {
	private String coursename;
	private String time;
	private String state;// 预约、已预约

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
