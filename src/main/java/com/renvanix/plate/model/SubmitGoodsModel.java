/*
 * Holds one goods line to submit: name, quantity, price text, discount values and an
 * is_seckill_price flag. Every member is a plain accessor except getStr, which converts its stored
 * HTML to plain text.
 */
package com.renvanix.plate.model;

import android.text.Html;

public class SubmitGoodsModel {
	private String name;
	private int num;
	private String price;
	private String str;
	private boolean is_discount;
	private double old_price;
	private double discount_price;
	private int discount_type_data;
	public int getDiscount_type_data() {
		return discount_type_data;
	}
	public void setDiscount_type_data(int discount_type_data) {
		this.discount_type_data = discount_type_data;
	}
	public double getOld_price() {
		return old_price;
	}
	public void setOld_price(double old_price) {
		this.old_price = old_price;
	}
	public double getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(double discount_price) {
		this.discount_price = discount_price;
	}
	/**
	 * Returns the same field as isIs_discount under a second name.
	 */
	public boolean is_discount() {
		return is_discount;
	}
	/**
	 * A boolean kept apart from the int discount_type_data; nothing links the two.
	 */
	private boolean discount_type;
	private boolean is_seckill_price;
	/**
	 * Returns the same field as isIs_seckill_price under a second name.
	 */
	public boolean is_seckill_price() {
		return is_seckill_price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isDiscount_type() {
		return discount_type;
	}
	public void setDiscount_type(boolean discount_type) {
		this.discount_type = discount_type;
	}
	public boolean isIs_discount() {
		return is_discount;
	}
	public void setIs_discount(boolean is_discount) {
		this.is_discount = is_discount;
	}
	public boolean isIs_seckill_price() {
		return is_seckill_price;
	}
	public void setIs_seckill_price(boolean is_seckill_price) {
		this.is_seckill_price = is_seckill_price;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStr() {
		// Runs str through Html.fromHtml on each call and returns the text without markup; the raw
		// string can be reached only through the field.
		return Html.fromHtml(str).toString();
	}
	public void setStr(String str) {
		this.str = str;
	}
	

}
