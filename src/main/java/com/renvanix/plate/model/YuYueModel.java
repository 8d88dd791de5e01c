/*
 * Public fields for one appointment listing, plus totalPage, which each item carries itself rather
 * than a list wrapper.
 */
package com.renvanix.plate.model;

public class YuYueModel extends BaseModel{
	
	public int totalPage;
	public String url;//appoint_id
	public String list_pic;//appoint_pic
	public String appoint_name;
	public String appoint_content;//介绍
	public String range;//距离
	public String appoint_price;
	public String payment_money;
	public int appoint_type;//已预约
	public int appoint_sum;
	
}
