/*
 * Adds a list of CidModel results to BaseModel2. The list is null, not empty, until setResult
 * runs.
 */
package com.renvanix.plate.model;

import java.util.List;

public class CidConetentModel extends BaseModel2 {

	private List<CidModel> result;

	public List<CidModel> getResult() {
		return result;
	}

	public void setResult(List<CidModel> result) {
		this.result = result;
	}
	
}
