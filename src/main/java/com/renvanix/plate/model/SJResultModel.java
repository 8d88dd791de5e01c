/*
 * Holds a single SJModel2 in the store field, null until set.
 */
package com.renvanix.plate.model;

public class SJResultModel {
	private SJModel2 store;

	public SJModel2 getStore() {
		return store;
	}

	public void setStore(SJModel2 store) {
		this.store = store;
	}
}
