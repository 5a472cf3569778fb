/*
 * One timetable lesson, with the weekday, teacher, course, lesson slot, classroom and start and
 * end times all kept as strings. Implementing Serializable lets instances be written with standard
 * Java serialization.
 */
package com.ixnebex.iyoumi.domain;

import java.io.Serializable;

/**
 * 课程表中的一节课
 */
public class Course implements Serializable {
	/**
	 * The fixed serial version keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String week;// 星期几，1到7
	private String teacherName;
	private String courseName;
	private String lessons;// 第几节
	private String classRoom;
	private String startTime;
	private String endTime;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getLessons() {
		return lessons;
	}

	public void setLessons(String lessons) {
		this.lessons = lessons;
	}

	public String getClassRoom() {
		return classRoom;
	}

	public void setClassRoom(String classRoom) {
		this.classRoom = classRoom;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		// Fields print in a different order from their declaration, with week and lessons first; a
		// Monday second-period lesson prints as Course [week=1, lessons=2, courseName=..., ...].
		return "Course [week=" + week + ", lessons=" + lessons + ", courseName=" + courseName + ", classRoom="
				+ classRoom + ", teacherName=" + teacherName + ", startTime=" + startTime + ", endTime=" + endTime
				+ "]";
	}
}
