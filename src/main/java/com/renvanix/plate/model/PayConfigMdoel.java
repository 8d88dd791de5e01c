/*
 * Holds the money breakdown of one order payment: balances drawn from the member and the merchant,
 * discounts from the member card, the WeChat identity offer, coupons and points, and the online
 * and actual payable amounts. It is a plain bean with no logic. Each field is read and written
 * only through its getter and setter pair. The class computes nothing, so totals such as
 * pay_infact must be filled in by whoever builds it.
 */
package com.renvanix.plate.model;

public class PayConfigMdoel {
	private int is_recharge;
	private double balance_money;//会员本身充值总的余额
	private double merchant_money;//订单使用商家充值金额支付
	/**
	 * Typed as String rather than double, so a combined value travels as text and must be parsed
	 * before any arithmetic.
	 */
	private String total_money;//使用的充值额度+现在是商家的集合
	/**
	 * Kept as one String even when it stands for several orders, so callers must split or parse it
	 * themselves.
	 */
	private String order_id;//以前充值的跟现在的也是集合
	private double card_discount;//商家会员卡享受优惠
	private double wx_cheap;//微信身份活动优惠
	/**
	 * Both coupon deductions are Strings while card_discount, wx_cheap and score_money are
	 * doubles, so they need parsing before they can be summed with them.
	 */
	private String merchant_coupon_discount;//商家优惠券抵扣
	private String system_coupon_discount;//平台优惠券抵扣
	private double score_money;//积分抵扣
	/**
	 * Counts the points spent, while score_money holds the money they deduct; the two are set
	 * separately and nothing here keeps them consistent.
	 */
	private int score_count;//积分抵扣积分个数
	private double online_pay;//在线支付
	private double pay_infact;//实际支付
	/**
	 * A rate rather than an amount, unlike the other discount fields; it stays 0.0 until
	 * setTablesDiscount is called.
	 */
	private double tablesDiscount;//餐桌折扣率
	public double getTablesDiscount() {
		return tablesDiscount;
	}
	public void setTablesDiscount(double tablesDiscount) {
		this.tablesDiscount = tablesDiscount;
	}
	public int getIs_recharge() {
		return is_recharge;
	}
	public void setIs_recharge(int is_recharge) {
		this.is_recharge = is_recharge;
	}
	public double getBalance_money() {
		return balance_money;
	}
	public void setBalance_money(double balance_money) {
		this.balance_money = balance_money;
	}
	public double getMerchant_money() {
		return merchant_money;
	}
	public void setMerchant_money(double merchant_money) {
		this.merchant_money = merchant_money;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public double getCard_discount() {
		return card_discount;
	}
	public void setCard_discount(double card_discount) {
		this.card_discount = card_discount;
	}
	public double getWx_cheap() {
		return wx_cheap;
	}
	public void setWx_cheap(double wx_cheap) {
		this.wx_cheap = wx_cheap;
	}
	public String getMerchant_coupon_discount() {
		return merchant_coupon_discount;
	}
	public void setMerchant_coupon_discount(String merchant_coupon_discount) {
		this.merchant_coupon_discount = merchant_coupon_discount;
	}
	public String getSystem_coupon_discount() {
		return system_coupon_discount;
	}
	public void setSystem_coupon_discount(String system_coupon_discount) {
		this.system_coupon_discount = system_coupon_discount;
	}
	public double getScore_money() {
		return score_money;
	}
	public void setScore_money(double score_money) {
		this.score_money = score_money;
	}
	public int getScore_count() {
		return score_count;
	}
	public void setScore_count(int score_count) {
		this.score_count = score_count;
	}
	public double getOnline_pay() {
		return online_pay;
	}
	public void setOnline_pay(double online_pay) {
		this.online_pay = online_pay;
	}
	public double getPay_infact() {
		return pay_infact;
	}
	public void setPay_infact(double pay_infact) {
		this.pay_infact = pay_infact;
	}
	

}
