/*
 * Response wrapper that adds a YHMDCreateOrderResultModel result to the fields inherited from
 * BaseModel2.
 */
package com.renvanix.plate.model;

public class YHMDCreateOrderModel extends BaseModel2{
	private YHMDCreateOrderResultModel result;

	public YHMDCreateOrderResultModel getResult() {
		return result;
	}

	public void setResult(YHMDCreateOrderResultModel result) {
		this.result = result;
	}
	
}
