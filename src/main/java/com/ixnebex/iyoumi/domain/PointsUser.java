/*
 * All five values are stored as strings, including the point and quantity fields, so any
 * arithmetic requires the caller to parse them first. Each field has a plain getter and setter.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 积分明细或兑换记录的一行：姓名（兑换记录里是礼品名）、积分、来源、兑换数量和时间
 */
public class PointsUser {
	private String realName;
	/**
	 * Kept as text, so comparing or summing points needs a numeric parse first.
	 */
	private String point;
	private String pointSourceName;
	private String exchangeNum;
	private String createDate;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPointSourceName() {
		return pointSourceName;
	}

	public void setPointSourceName(String pointSourceName) {
		this.pointSourceName = pointSourceName;
	}

	public String getExchangeNum() {
		return exchangeNum;
	}

	public void setExchangeNum(String exchangeNum) {
		this.exchangeNum = exchangeNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
