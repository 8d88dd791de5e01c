/*
 * Serializable container for the list of every supported city. Its getter creates an empty list on
 * demand, so callers never receive null.
 */
package com.renvanix.plate.model;

import com.renvanix.plate.model.json.RestClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * AreaAll <br>
 * 描述：全部的地区列表 <br>
 */
@RestClass(name = "AreaAll")
public class AreaAll implements Serializable {

	/** 可以支持的城市列表 */
	private ArrayList<Area> all_city;

	/**
	 * 可以支持的城市列表
	 */
	public ArrayList<Area> getAll_city() {
		// Creating the list here turns a null left by deserialization or by setAll_city(null) into
		// an empty, mutable list on the next read.
		if (all_city == null) {
			all_city = new ArrayList<Area>();
		}
		return all_city;
	}

	public void setAll_city(ArrayList<Area> all_city) {
		this.all_city = all_city;
	}
}
