/*
 * Duty-station contact entry with a time slot, station name and phone, all strings, plus the
 * inherited error fields.
 */
package com.renvanix.plate.model;

public class CommunitePhoneModel extends BaseModel {
	
	public String f_name;  //值班时间段
	public String name; //值班站的名称
	public String phone; //值班站的电话字符串

}
