/*
 * Pairs BaseModel2 with a single AdvImgResultModel result, which stays null until setResult
 * assigns it.
 */
package com.renvanix.plate.model;

public class AdvImgContentModel extends BaseModel2 {

	private AdvImgResultModel result;

	public AdvImgResultModel getResult() {
		return result;
	}

	public void setResult(AdvImgResultModel result) {
		this.result = result;
	}
	
}
