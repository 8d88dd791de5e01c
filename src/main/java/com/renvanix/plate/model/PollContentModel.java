/*
 * Response wrapper that adds a PollModel result to BaseModel2.
 */
package com.renvanix.plate.model;

public class PollContentModel extends BaseModel2{
	private PollModel result;

	public PollModel getResult() {
		return result;
	}

	public void setResult(PollModel result) {
		this.result = result;
	}
}
