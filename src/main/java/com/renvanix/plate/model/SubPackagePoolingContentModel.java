/*
 * Response wrapper that adds a SubPackagePoolingResultModel result to the fields inherited from
 * BaseModel2.
 */
package com.renvanix.plate.model;

public class SubPackagePoolingContentModel extends BaseModel2{
	private SubPackagePoolingResultModel result;

	public SubPackagePoolingResultModel getResult() {
		return result;
	}

	public void setResult(SubPackagePoolingResultModel result) {
		this.result = result;
	}
	
}
