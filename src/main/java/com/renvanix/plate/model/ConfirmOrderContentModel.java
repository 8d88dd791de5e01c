/*
 * BaseModel2 wrapper around a single ConfirmOrderResultModel that carries the order confirmation
 * data.
 */
package com.renvanix.plate.model;

public class ConfirmOrderContentModel extends BaseModel2 {


	private ConfirmOrderResultModel result;

	public ConfirmOrderResultModel getResult() {
		return result;
	}

	public void setResult(ConfirmOrderResultModel result) {
		this.result = result;
	}
	
	
}
