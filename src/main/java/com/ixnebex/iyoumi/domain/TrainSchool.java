/*
 * Training school entry with a name, an address, a distance and an optional status. In this class
 * the distance can only be set, not read back.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 培训学校
 */
public class TrainSchool {
	private String name;
	private String adress;
	private String distance;
	private String status;// 当前学校、预约，可以为null

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
