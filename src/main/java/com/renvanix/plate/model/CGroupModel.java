package com.renvanix.plate.model;

public class CGroupModel extends BaseModel{
	public String url;//地址
	public String list_pic;//路径
	public String group_name;//名称
	public String name;//姓名
	/**
	 * wx_cheap and price are doubles, so format them before display.
	 */
	public double wx_cheap;//优惠
	public double price;//价格
    /**
     * Missing counts read as 0.
     */
    public int pin_num;//多少次拼团
	public int sale_count;//销量
	public String group_id;//拼团id
	public String prefix_title;//前缀标题
	public String more_url;//查看更多地址
}
