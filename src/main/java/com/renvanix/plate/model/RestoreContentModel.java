/*
 * Response wrapper whose result field carries a RestoreResultModel on top of BaseModel2.
 */
package com.renvanix.plate.model;

public class RestoreContentModel extends BaseModel2{
	private RestoreResultModel result;

	public RestoreResultModel getResult() {
		return result;
	}

	public void setResult(RestoreResultModel result) {
		this.result = result;
	}
}
