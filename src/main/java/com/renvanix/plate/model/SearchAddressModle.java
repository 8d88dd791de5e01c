/*
 * Serializable address search result with lng and lat kept as strings; toString yields just name.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

public class SearchAddressModle implements Serializable {
	public String name;
	public String lng;
	public String lat;
	public String address;
	public String distance;
	@Override
	public String toString() {
		return name;
	}
	
}
