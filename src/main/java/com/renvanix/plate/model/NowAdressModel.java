/*
 * Public-field address record; latitude and longitude default to 0.0, which can't be told apart
 * from a real zero coordinate.
 */
package com.renvanix.plate.model;

public class NowAdressModel {
	public String name;
	public String phone;
	public String province;
	public String city;
	public String area;
	public String zipcode;
	public String detail;
	public String adress;
	public String adress_id;
	public int defaults;
	public String uid;
	public double latitude;
	public double longitude;
}
