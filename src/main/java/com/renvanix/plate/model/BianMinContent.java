/*
 * Response wrapper that adds one BianMinResultModel result to the fields of BaseModel2.
 */
package com.renvanix.plate.model;

public class BianMinContent extends BaseModel2 {

	private BianMinResultModel result;

	public BianMinResultModel getResult() {
		return result;
	}

	public void setResult(BianMinResultModel result) {
		this.result = result;
	}
	
}
