/*
 * Public-field record of one user address, with province, city and area kept as text plus a
 * zipcode.
 */
package com.renvanix.plate.model;

public class UserAdressModel  {
	
	public String adress_id ;//”用户地址ID”，（数字）
	public String name ;
	public String phone ;
	public String province_txt;
	public String city_txt ;
	public String area_txt ;
	public String adress ;
	public String detail ;
	public String zipcode;
}
