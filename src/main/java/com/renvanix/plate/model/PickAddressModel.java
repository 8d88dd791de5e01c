package com.renvanix.plate.model;

/**
 * Pickup point fields as strings. This is the same shape as ZiTiAddressModel, but not
 * Serializable.
 */
public class PickAddressModel {
	
	public String pick_addr_id;//”自提点id”
	public String name;//”自提点名称”，
	public String phone;//”自提点号码”，
	public String province;//”所在省”，
	public String city;//”所在城市”，
	public String area;//”所在区”
	
}
