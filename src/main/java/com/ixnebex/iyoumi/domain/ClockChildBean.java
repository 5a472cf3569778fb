package com.ixnebex.iyoumi.domain;

public class ClockChildBean{
	public String studentName;
	public String iconphoto;
	public int id;
	/**
	 * New entries start selected.
	 */
	public boolean isChecked=true;
	
	@Override
	public String toString() {
		// No separator: id 3, studentName "A", iconphoto null gives "3Anull".
		return id+studentName+iconphoto;
	}
}
