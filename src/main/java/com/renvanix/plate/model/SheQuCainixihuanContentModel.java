/*
 * Response wrapper whose result is a list of KDSJModel entries rather than a single object.
 */
package com.renvanix.plate.model;

import java.util.List;

public class SheQuCainixihuanContentModel extends BaseModel2{
	private List<KDSJModel> result;
	
	public List<KDSJModel> getResult() {
		return result;
	}

	public void setResult(List<KDSJModel> result) {
		this.result = result;
	}
}
