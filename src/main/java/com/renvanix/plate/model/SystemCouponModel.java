/*
 * Describes one platform coupon checked against an order: its id, the order total, the discount
 * amount and had_id, which its comment gives as 0 for not matching and 1 for matching. All four
 * are Strings, so compare had_id as text and parse the amounts before doing arithmetic.
 */
package com.renvanix.plate.model;

public class SystemCouponModel {
	
	private String coupon_id;//"系统优惠卡id”，（数字）
	private String order_money;//”总价”，（数字）
	private String discount;//”优惠金额”
	private String had_id;//”是否符合司优惠卡”，（0不符合，1符合）
	public String getHad_id() {
		return had_id;
	}
	public void setHad_id(String had_id) {
		this.had_id = had_id;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getOrder_money() {
		return order_money;
	}
	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	
	

}
