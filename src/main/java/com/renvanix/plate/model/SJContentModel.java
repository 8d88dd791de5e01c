/*
 * Response wrapper that adds an SJResultModel result to what BaseModel2 holds.
 */
package com.renvanix.plate.model;

public class SJContentModel extends BaseModel2{
	
	private SJResultModel result;

	public SJResultModel getResult() {
		return result;
	}

	public void setResult(SJResultModel result) {
		this.result = result;
	}
}
