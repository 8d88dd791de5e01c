/*
 * Serializable holder, tagged with RestClass name TgStore, for an ArrayList of Store objects;
 * store_list is null until setStore_list is called.
 */
package com.renvanix.plate.model;

import com.renvanix.plate.model.json.RestClass;

import java.io.Serializable;
import java.util.ArrayList;

@RestClass(name="TgStore")
public class TgStore implements Serializable{
	private ArrayList<Store> store_list;

	public ArrayList<Store> getStore_list() {
		return store_list;
	}

	public void setStore_list(ArrayList<Store> store_list) {
		this.store_list = store_list;
	}
	
	
}
