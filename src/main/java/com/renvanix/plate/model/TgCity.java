/*
 * Serializable holder, tagged with RestClass name TgCity, for an ArrayList of Area entries; the
 * setter stores the given list itself, and the field is null until set.
 */
package com.renvanix.plate.model;

import com.renvanix.plate.model.json.RestClass;

import java.io.Serializable;
import java.util.ArrayList;

@RestClass(name="TgCity")
public class TgCity implements Serializable{
	private ArrayList<Area> all_area_list;
	
	public ArrayList<Area> getAll_area_list() {
		return all_area_list;
	}
	public void setAll_area_list(ArrayList<Area> all_area_list) {
		this.all_area_list = all_area_list;
	}
	
	
}
