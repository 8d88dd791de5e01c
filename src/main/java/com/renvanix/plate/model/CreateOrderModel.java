/*
 * Inputs for building an order: merchant id and name, prices, per-order minimum and maximum
 * quantity, phone and several int flags.
 */
package com.renvanix.plate.model;

public class CreateOrderModel {

	public String mer_id; // 商家编号
	public String s_name; // 商家名称
	public double price; // 价格
	public double pd_price;
	public double wx_cheap;
	public int once_min;
	public int once_max;
	public String phone; // 电话
	public int tuan_type;
	public int open_express;
	public int pick_in_store;
	public int level;

}
