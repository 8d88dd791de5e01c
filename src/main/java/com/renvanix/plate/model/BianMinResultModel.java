/*
 * Top of the BianMin result tree, holding the list of BianMinFatherModel categories; the list is
 * null until set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class BianMinResultModel {

	private List<BianMinFatherModel> cat_list;

	public List<BianMinFatherModel> getCat_list() {
		return cat_list;
	}

	public void setCat_list(List<BianMinFatherModel> cat_list) {
		this.cat_list = cat_list;
	}
	
	
}
