package com.renvanix.plate.model;

public class CommunityModel{

	/**
	 * house_open is a string count; parse it before doing any arithmetic.
	 */
	public String url;//地址
	public String img;//图片
	public String name;//姓名
    public String house_open;//今日开户数
}
