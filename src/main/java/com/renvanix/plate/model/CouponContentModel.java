/*
 * Adds one CouponResultModel result to BaseModel2; it is null until setResult assigns it.
 */
package com.renvanix.plate.model;

public class CouponContentModel extends BaseModel2 {

	private CouponResultModel result;

	public CouponResultModel getResult() {
		return result;
	}

	public void setResult(CouponResultModel result) {
		this.result = result;
	}
	
}
