/*
 * Response wrapper that adds a QianBaoResultModel result to the fields inherited from BaseModel2.
 */
package com.renvanix.plate.model;

public class QianBaoContentModel extends BaseModel2{
	private QianBaoResultModel result;

	public QianBaoResultModel getResult() {
		return result;
	}

	public void setResult(QianBaoResultModel result) {
		this.result = result;
	}
	
	
}
