/*
 * Response wrapper that adds a SheQuResultModel result to the inherited BaseModel2 fields.
 */
package com.renvanix.plate.model;

public class SheQuContentModel extends BaseModel2{
	private SheQuResultModel result;

	public SheQuResultModel getResult() {
		return result;
	}

	public void setResult(SheQuResultModel result) {
		this.result = result;
	}
	
	
}
