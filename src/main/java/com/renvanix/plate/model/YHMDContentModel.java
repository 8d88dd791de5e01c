/*
 * Response wrapper that adds a YHMDResultModle result to the BaseModel2 fields.
 */
package com.renvanix.plate.model;

public class YHMDContentModel extends BaseModel2{
	private YHMDResultModle result;

	public YHMDResultModle getResult() {
		return result;
	}

	public void setResult(YHMDResultModle result) {
		this.result = result;
	}
	
}
