/*
 * Holds one gift that can be redeemed with points: its id, name, price, point cost, image path,
 * creation date, stock quantity and per-buyer maximum. All eight are Strings behind plain getters
 * and setters, with no checks or conversions.
 */
package com.ixnebex.iyoumi.domain;

public class PointsGiftGoods {
	private String goods_id;
	private String goods_giftName;
	/**
	 * The price and the point cost are separate values, both kept as text.
	 */
	private String goods_price;
	private String goods_point;
	private String goods_imgpath;
	private String goods_createDate;
	/**
	 * The quantity and the maximum per purchase are text too, so a caller comparing a requested
	 * amount against them has to parse both first.
	 */
	private String goods_quantity;
	private String goods_maxbuynum;
	
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_giftName() {
		return goods_giftName;
	}
	public void setGoods_giftName(String goods_giftName) {
		this.goods_giftName = goods_giftName;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_point() {
		return goods_point;
	}
	public void setGoods_point(String goods_point) {
		this.goods_point = goods_point;
	}
	public String getGoods_imgpath() {
		return goods_imgpath;
	}
	public void setGoods_imgpath(String goods_imgpath) {
		this.goods_imgpath = goods_imgpath;
	}
	public String getGoods_createDate() {
		return goods_createDate;
	}
	public void setGoods_createDate(String goods_createDate) {
		this.goods_createDate = goods_createDate;
	}
	public String getGoods_quantity() {
		return goods_quantity;
	}
	public void setGoods_quantity(String goods_quantity) {
		this.goods_quantity = goods_quantity;
	}
	public String getGoods_maxbuynum() {
		return goods_maxbuynum;
	}
	public void setGoods_maxbuynum(String goods_maxbuynum) {
		this.goods_maxbuynum = goods_maxbuynum;
	}
}
