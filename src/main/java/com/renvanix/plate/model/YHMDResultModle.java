/*
 * Describes a store's payment offer: its name, one discount rule chosen by discount_type, a points
 * setting and two notice texts. The class only holds values and applies no rule to any amount.
 * Callers read discount_type first to know which price fields apply.
 */
package com.renvanix.plate.model;

public class YHMDResultModle {
	private String store_name;
	/**
	 * By the field comments, a value of 1 goes with condition_price and minus_price, and 2 goes
	 * with discount_percent; nothing here rejects other values.
	 */
	private int discount_type;//1表示满减 2表示折扣
	private double condition_price;//条件金额
	private double minus_price;//减的价格金额
	private double discount_percent;//折扣率（商家的)
	/**
	 * An int that its comment gives as a number of points; it is stored as given with no range
	 * check.
	 */
	private int score_precent;//可积分抵扣费用（多少积分）
	private String pay_notice;//支付方式介绍
	private String score_notice;//积分抵扣介绍
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public int getDiscount_type() {
		return discount_type;
	}
	public void setDiscount_type(int discount_type) {
		this.discount_type = discount_type;
	}
	public double getCondition_price() {
		return condition_price;
	}
	public void setCondition_price(double condition_price) {
		this.condition_price = condition_price;
	}
	public double getMinus_price() {
		return minus_price;
	}
	public void setMinus_price(double minus_price) {
		this.minus_price = minus_price;
	}
	public double getDiscount_percent() {
		return discount_percent;
	}
	public void setDiscount_percent(double discount_percent) {
		this.discount_percent = discount_percent;
	}
	public int getScore_precent() {
		return score_precent;
	}
	public void setScore_precent(int score_precent) {
		this.score_precent = score_precent;
	}
	public String getPay_notice() {
		return pay_notice;
	}
	public void setPay_notice(String pay_notice) {
		this.pay_notice = pay_notice;
	}
	public String getScore_notice() {
		return score_notice;
	}
	public void setScore_notice(String score_notice) {
		this.score_notice = score_notice;
	}
}
