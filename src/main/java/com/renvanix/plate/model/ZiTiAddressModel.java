/*
 * Serializable pickup point with a fixed serialVersionUID and an int addr_type; toString returns
 * name, so a list built from these shows each point's name.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

public class ZiTiAddressModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String pick_addr_id;//”自提点id”
	public String name;//”自提点名称”，
	public String phone;//”自提点号码”，
	public String province;//”所在省”，
	public String city;//”所在城市”，
	public String area;//”所在区”
	public int addr_type;
	
	@Override
	public String toString() {
		return name;
	}
}
