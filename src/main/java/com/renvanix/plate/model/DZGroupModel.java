/*
 * One store card in a DZGroup listing, with name, picture, rating, distance text, id, fan count,
 * discount text, status and url behind getters and setters. have_shop, have_group and have_meal
 * are ints rather than booleans, so callers test them numerically.
 */
package com.renvanix.plate.model;

public class DZGroupModel {

	private String store_name;
	
	private int have_shop;
	
	private int have_group;
	
	private int have_meal;
	
	private String list_pic;
	
	/**
	 * A float, so the value keeps only about seven significant digits; it defaults to 0.0 when
	 * unsent.
	 */
	private float pingjun;
	
	private String range_txt;
	
	/**
	 * Stored as a string even though fans_count and status are ints, so ids compare as text.
	 */
	private String store_id;
	
	private int fans_count;
	
	private String discount_txt;
	
	/**
	 * An unset status reads as 0.
	 */
	private int status;
	
	private String url;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	public String getDiscount_txt() {
		return discount_txt;
	}

	public void setDiscount_txt(String discount_txt) {
		this.discount_txt = discount_txt;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public int getHave_shop() {
		return have_shop;
	}

	public void setHave_shop(int have_shop) {
		this.have_shop = have_shop;
	}

	public int getHave_group() {
		return have_group;
	}

	public void setHave_group(int have_group) {
		this.have_group = have_group;
	}

	public int getHave_meal() {
		return have_meal;
	}

	public void setHave_meal(int have_meal) {
		this.have_meal = have_meal;
	}

	public String getList_pic() {
		return list_pic;
	}

	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}

	public float getPingjun() {
		return pingjun;
	}

	public void setPingjun(float pingjun) {
		this.pingjun = pingjun;
	}

	public String getRange_txt() {
		return range_txt;
	}

	public void setRange_txt(String range_txt) {
		this.range_txt = range_txt;
	}
	
	
}
