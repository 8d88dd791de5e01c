/*
 * Coupon reply payload: an int get_status and a coupont_list of CouponNewModel entries.
 */
package com.renvanix.plate.model;

import java.util.List;

public class CouponResultModel {

	/**
	 * Defaults to 0 when unset, which cannot be told apart from a 0 that was actually sent.
	 */
	private int get_status;
	
	private List<CouponNewModel> coupont_list;

	public int getGet_status() {
		return get_status;
	}

	public void setGet_status(int get_status) {
		this.get_status = get_status;
	}

	public List<CouponNewModel> getCoupont_list() {
		return coupont_list;
	}

	public void setCoupont_list(List<CouponNewModel> coupont_list) {
		this.coupont_list = coupont_list;
	}
	
}
