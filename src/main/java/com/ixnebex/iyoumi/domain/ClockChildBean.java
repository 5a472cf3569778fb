package com.ixnebex.iyoumi.domain;

public class ClockChildBean{
	public String studentName;
	public String iconPhoto;
	public int id;
	/**
	 * New entries start selected.
	 */
	public boolean isChecked=true;
	
	@Override
	public String toString() {
		// No separator: id 3, studentName "A", iconPhoto null gives "3Anull".
		return id+studentName+iconPhoto;
	}
}
