/*
 * Pairs a display name with a type_url string through plain getters and setters; both start null.
 */
package com.renvanix.plate.model;

public class TypeModel {
	
	private String name;
	private String type_url;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType_url() {
		return type_url;
	}
	public void setType_url(String type_url) {
		this.type_url = type_url;
	}
	

}
