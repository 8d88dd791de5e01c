package com.renvanix.plate.model;

/**
 * lat and lng are primitives, so a missing coordinate reads as 0.0, not as null.
 */
public class AroundMersModel extends BaseModel{
	public String name;//商家名称字符串
	public String url;//地址字符串
	public String phone;//电话字符串
	public double lat;//纬度
	public double lng;//经度
	public String sname;//商品类别字符串
	public String adress;//地址字符串
}
