/*
 * Adds one CodeModel result to the BaseModel2 fields; it is null until set.
 */
package com.renvanix.plate.model;

public class GetCodeContentModel extends BaseModel2{

	private CodeModel result;

	public CodeModel getResult() {
		return result;
	}

	public void setResult(CodeModel result) {
		this.result = result;
	}
	
}
