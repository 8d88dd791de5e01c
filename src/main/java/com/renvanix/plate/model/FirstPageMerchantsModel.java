package com.renvanix.plate.model;

public class FirstPageMerchantsModel extends BaseModel{
	public String url;//地址字符串
	public String intro;
	public String list_pic;//图片路径
	public String s_name;//商家姓名
	public String mer_id;
    public String cat_id;//分类id
	public String range;//距离
	public String name;//名称
	public String group_id;//团购id
	public String group_name;//团购名称
	public String wx_cheap;//优惠方式
	public String price;//价格
	/**
	 * price and sale_count are strings here, while old_price and discount are doubles.
	 */
	public String sale_count;//销量
	public String sale_txt;
	public double old_price;//原始价格
	public double discount;//折扣
	public String merchant_name;//商家名字
    public int pin_num;
    /**
     * Defaults to 0 when absent.
     */
    public int totalPage;//总页数
}
