/*
 * One category in a BianMin listing: a category name and its list of BianMingModel children. It is
 * the element type of BianMinResultModel's cat_list, and both fields stay null until set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class BianMinFatherModel {

	private String cat_name;
	
	private List<BianMingModel> son_list;

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<BianMingModel> getSon_list() {
		return son_list;
	}

	public void setSon_list(List<BianMingModel> son_list) {
		this.son_list = son_list;
	}
	
	
	
}
