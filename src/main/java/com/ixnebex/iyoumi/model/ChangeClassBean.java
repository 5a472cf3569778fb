/*
 * Holds a teacher's list of classes, read through getDictClasses; no setter is defined.
 */
package com.ixnebex.iyoumi.model;

import com.ixnebex.iyoumi.domain.ClassInfoBean;

import java.util.List;

/**
 * 个人信息中老师所带的班级
 */
public class ChangeClassBean {
	private List<ClassInfoBean> dictClasses;

	public List<ClassInfoBean> getDictClasses() {
		return dictClasses;
	}
}
