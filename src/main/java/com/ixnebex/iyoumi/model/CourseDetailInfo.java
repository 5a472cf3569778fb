/*
 * Holds one course's detail figures as six plain string properties, each read and written through
 * a matching getter and setter with no parsing or checks.
 */
package com.ixnebex.iyoumi.model;

public class CourseDetailInfo {
	/**
	 * Counts such as the course times are kept as strings, so callers parse them if they need
	 * numbers; every field is null until its setter runs.
	 */
	private String courseName;
	private String totalCourseTime;
	private String usedCourseTime;
	private String remainCourseTime;
	private String attendenceTimes;
	private String makeUpCourseStatus;
	public String getMakeUpCourseStatus() {
		return makeUpCourseStatus;
	}
	public void setMakeUpCourseStatus(String makeUpCourseStatus) {
		this.makeUpCourseStatus = makeUpCourseStatus;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getTotalCourseTime() {
		return totalCourseTime;
	}
	public void setTotalCourseTime(String totalCourseTime) {
		this.totalCourseTime = totalCourseTime;
	}
	public String getUsedCourseTime() {
		return usedCourseTime;
	}
	public void setUsedCourseTime(String usedCourseTime) {
		this.usedCourseTime = usedCourseTime;
	}
	public String getRemainCourseTime() {
		return remainCourseTime;
	}
	public void setRemainCourseTime(String remainCourseTime) {
		this.remainCourseTime = remainCourseTime;
	}
	public String getAttendenceTimes() {
		return attendenceTimes;
	}
	public void setAttendenceTimes(String attendenceTimes) {
		this.attendenceTimes = attendenceTimes;
	}
	
	
}
