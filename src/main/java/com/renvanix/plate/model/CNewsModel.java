package com.renvanix.plate.model;

public class CNewsModel extends BaseModel{
	/**
	 * All fields are strings and null when absent.
	 */
	public String url;//字符串
	public String add_time_s;//加载时间
	public String  title;//标题
	public String more_url;//查看更多字符串
}
