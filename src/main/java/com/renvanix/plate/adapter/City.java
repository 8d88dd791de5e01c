package com.renvanix.plate.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * A city (or area) of the city picker: its name, id, url name, the letter it is listed under, and
 * the areas below it.
 */
public class City implements Serializable {

	/**
	 * firstLetter, select_name, phone and child can be set but have no getters here, so this class
	 * never reads them.
	 */
	private String name;
	private String area_id;
	private String area_url;
	private String firstLetter;
	private String select_name;
	private String phone;
	/**
	 * Raw List: nothing fixes the element type, so readers cast each child.
	 */
	private List child;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_url() {
		return area_url;
	}

	public void setArea_url(String area_url) {
		this.area_url = area_url;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public void setSelect_name(String select_name) {
		this.select_name = select_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setChild(List child) {
		this.child = child;
	}
}
