package com.renvanix.plate.model;

public class CMealModel extends BaseModel{
	public String list_pic;//图片字符串
	public String name;//名称字符串
	/**
	 * A missing average price reads as 0.0.
	 */
	public double mean_money;//均价
	public int sale_count;//销量
	public int store_type;
    public String range;//距离
    public String wap_url;// wap 地址
	public String more_url;//查看更多字符串
	public String adress;//地址字符串
}
