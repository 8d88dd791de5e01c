/*
 * Paged DZGroup result: the page_all total of pages, a type string and a DZGroupFatherModel
 * content object.
 */
package com.renvanix.plate.model;

public class DZGroupResultModel {

	/**
	 * Defaults to 0 when the reply omits it.
	 */
	private int page_all;
	
	private String type;
	
	private DZGroupFatherModel content;

	public int getPage_all() {
		return page_all;
	}

	public void setPage_all(int page_all) {
		this.page_all = page_all;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public DZGroupFatherModel getContent() {
		return content;
	}

	public void setContent(DZGroupFatherModel content) {
		this.content = content;
	}
	
	
}
