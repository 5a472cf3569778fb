/*
 * Pairs a class name with its members, mapped by String key to User. The map is stored as given,
 * and toString returns only the name.
 */
package com.ixnebex.iyoumi.domain;

import java.util.Map;

public class OneClass {

	private String className; //班级名

	private Map<String, User> classMembersList; //一个班级的所有成员
	public void setClassName(String className) {
		this.className=className;
	}
	public String getClassName() {
		return className;
	}
	public void setClassMembers(Map<String, User> opList) {
		this.classMembersList=opList;
	}
	public Map<String, User> getClassMembers() {
		return classMembersList;
	}
	
	@Override
	public String toString() {
		return className;
	}
}
