/*
 * Aggregates everything an order confirmation reply carries: the available payment methods, order
 * info, merchant and system coupons, cheap info, a user discount type and a pay config. Each part
 * is exposed through a getter and setter pair. Nested objects are null until set, so callers must
 * check them before dereferencing.
 */
package com.renvanix.plate.model;

import java.util.List;

public class ConfirmOrderResultModel {

	
	/**
	 * Stored as given, so callers see the same list instance the setter received.
	 */
	private List<PayMethodModel> pay_method;
	
	private OrderInfoModel order_info;
	
	private MerCouponModel mer_coupon;
	
	private CheapInfoModel cheap_info;
	
	/**
	 * The only primitive field here; it defaults to 0 when the reply omits it.
	 */
	private int user_discount_type;
	
	private SystemCouponModel system_coupon;

	private PayConfigMdoel pay_config;

	public List<PayMethodModel> getPay_method() {
		return pay_method;
	}

	public void setPay_method(List<PayMethodModel> pay_method) {
		this.pay_method = pay_method;
	}

	public OrderInfoModel getOrder_info() {
		return order_info;
	}

	public void setOrder_info(OrderInfoModel order_info) {
		this.order_info = order_info;
	}

	public MerCouponModel getMer_coupon() {
		return mer_coupon;
	}

	public void setMer_coupon(MerCouponModel mer_coupon) {
		this.mer_coupon = mer_coupon;
	}

	public CheapInfoModel getCheap_info() {
		return cheap_info;
	}

	public void setCheap_info(CheapInfoModel cheap_info) {
		this.cheap_info = cheap_info;
	}

	public int getUser_discount_type() {
		return user_discount_type;
	}

	public void setUser_discount_type(int user_discount_type) {
		this.user_discount_type = user_discount_type;
	}

	public SystemCouponModel getSystem_coupon() {
		return system_coupon;
	}

	public void setSystem_coupon(SystemCouponModel system_coupon) {
		this.system_coupon = system_coupon;
	}

	public PayConfigMdoel getPay_config() {
		return pay_config;
	}

	public void setPay_config(PayConfigMdoel pay_config) {
		this.pay_config = pay_config;
	}

}
