/*
 * One product in a FenBao listing: a price as a double, an id, a has_format flag, a count, detail
 * text, and three lists named standardList, jardiniereList and indexMap. The lists are held as
 * given and start null, so callers must check them before iterating. FenBaoPeopleModel groups
 * these items under an index.
 */
package com.renvanix.plate.model;

import java.util.List;

public class FenBaoGoodsModel {
	
	
	/**
	 * A double price, so sums of several items can pick up rounding error; for example, 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	private double productPrice;
	
	private String product_id;
	
	private boolean has_format;
	
	/**
	 * Defaults to 0 when never set.
	 */
	private int counts;
	
	private String detail;
	
	private List<TypeModel1> standardList;
	
	private List<TypeModel2> jardiniereList;
	
	/**
	 * Despite its name this is a List of strings, not a Map.
	 */
	private List<String> indexMap;

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public boolean isHas_format() {
		return has_format;
	}

	public void setHas_format(boolean has_format) {
		this.has_format = has_format;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<TypeModel1> getStandardList() {
		return standardList;
	}

	public void setStandardList(List<TypeModel1> standardList) {
		this.standardList = standardList;
	}

	public List<TypeModel2> getJardiniereList() {
		return jardiniereList;
	}

	public void setJardiniereList(List<TypeModel2> jardiniereList) {
		this.jardiniereList = jardiniereList;
	}

	public List<String> getIndexMap() {
		return indexMap;
	}

	public void setIndexMap(List<String> indexMap) {
		this.indexMap = indexMap;
	}
	
	
	
}
