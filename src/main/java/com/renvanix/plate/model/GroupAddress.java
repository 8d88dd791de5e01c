/*
 * Serializable delivery address with contact details, coordinates, region texts and a default
 * flag.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

public class GroupAddress implements Serializable {
	/**
	 * A fixed version lets copies serialized earlier still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public boolean is_deliver;//是否有派送的标识符
	public String name;//姓名
	public double lat;//纬度
	public double lng;//经度
	public String adress;//地址
	public String phone;//电话
	public int defaults;//默认值
	public String adress_id;//地址id
	public String detail;//详情
	public String area_txt;
	public String city_txt;
	public String province_txt;
	public String zipcode;

	/**
	 * Prints only the id, address, detail and phone, e.g. "adress_id=3,adress=X,detail=Y,phone=Z",
	 * and leaves out the coordinates and region fields.
	 */
	@Override
	public String toString() {
		return "adress_id=" + adress_id + ",adress=" + adress + ",detail=" + detail + ",phone=" + phone;
	}
}
