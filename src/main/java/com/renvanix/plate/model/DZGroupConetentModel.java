/*
 * BaseModel2 reply wrapping one DZGroupResultModel, whose content holds the store data.
 */
package com.renvanix.plate.model;

public class DZGroupConetentModel extends BaseModel2 {

	private DZGroupResultModel result;

	public DZGroupResultModel getResult() {
		return result;
	}

	public void setResult(DZGroupResultModel result) {
		this.result = result;
	}
	
}
