/*
 * Bean for one card-list entry, keeping time, ids, discount and order money all as strings behind
 * plain getters and setters. DiscountCardModel holds a list of these.
 */
package com.renvanix.plate.model;

public class CardModel {
	
	private String time;
	
	private String had_id;
	
	private String discount;
	
	/**
	 * Money and discount are held as text, so callers must parse them before doing any arithmetic.
	 */
	private String order_money;
	
	private String coupon_id;
	
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHad_id() {
		return had_id;
	}

	public void setHad_id(String had_id) {
		this.had_id = had_id;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getOrder_money() {
		return order_money;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	
}
