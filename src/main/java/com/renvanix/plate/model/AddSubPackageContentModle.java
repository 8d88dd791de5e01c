/*
 * Adds one AddSubPackageModel result to the BaseModel2 fields. The getter returns null until
 * setResult is called.
 */
package com.renvanix.plate.model;

public class AddSubPackageContentModle extends BaseModel2 {

	private AddSubPackageModel result;

	public AddSubPackageModel getResult() {
		return result;
	}

	public void setResult(AddSubPackageModel result) {
		this.result = result;
	}
	
	
}
