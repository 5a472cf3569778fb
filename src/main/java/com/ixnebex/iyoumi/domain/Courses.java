/*
 * Read-only bookable-course row holding a name, a time and an isOrder status string; only getters
 * are defined.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 可预约的课程：名称、时间和预约状态（预约、预约结束）
 */
public class Courses {
	private String courseName;
	private String courseTime;
	private String isOrder;

	public String getCourseName() {
		return courseName;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public String getIsOrder() {
		return isOrder;
	}
}
