/*
 * Groups a list of FenBaoGoodsModel items under one index string; both fields start null until
 * their setters run.
 */
package com.renvanix.plate.model;

import java.util.List;

public class FenBaoPeopleModel {

	
	private String index;
	
	
	
	private List<FenBaoGoodsModel> list;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public List<FenBaoGoodsModel> getList() {
		return list;
	}

	public void setList(List<FenBaoGoodsModel> list) {
		this.list = list;
	}

	
	
	
}
