/*
 * Holds a store, a list of SubPackagePepopleModel entries and two doubles, totalPrice and
 * totalPack. The totals are stored as given and are not computed from data. They match the list
 * only if whoever sets them keeps them in step.
 */
package com.renvanix.plate.model;

import java.util.List;

public class SubPackagePoolingResultModel {
	private double totalPrice;
	private double totalPack;
	private SubPackageStoreModel store;
	private List<SubPackagePepopleModel> data;
	public SubPackageStoreModel getStore() {
		return store;
	}
	public void setStore(SubPackageStoreModel store) {
		this.store = store;
	}
	public List<SubPackagePepopleModel> getData() {
		return data;
	}
	public void setData(List<SubPackagePepopleModel> data) {
		this.data = data;
	}
	public double getTotalPack() {
		return totalPack;
	}
	public void setTotalPack(double totalPack) {
		this.totalPack = totalPack;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	
	
}
