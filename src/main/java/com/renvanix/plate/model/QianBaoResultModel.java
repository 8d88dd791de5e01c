/*
 * Pairs one QianBaoUserModel with a list of QianBaoDateModel entries; both stay null until set, so
 * check data before iterating it.
 */
package com.renvanix.plate.model;

import java.util.List;

public class QianBaoResultModel {
	private QianBaoUserModel user;
	private List<QianBaoDateModel> data;
	public QianBaoUserModel getUser() {
		return user;
	}
	public void setUser(QianBaoUserModel user) {
		this.user = user;
	}
	public List<QianBaoDateModel> getData() {
		return data;
	}
	public void setData(List<QianBaoDateModel> data) {
		this.data = data;
	}
	
	
}
