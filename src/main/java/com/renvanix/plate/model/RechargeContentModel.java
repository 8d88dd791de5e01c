/*
 * Response wrapper that adds a RechargeModel result to the fields BaseModel2 provides.
 */
package com.renvanix.plate.model;

public class RechargeContentModel extends BaseModel2{
	private RechargeModel result;

	public RechargeModel getResult() {
		return result;
	}

	public void setResult(RechargeModel result) {
		this.result = result;
	}
	
	
}
