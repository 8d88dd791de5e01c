package com.renvanix.plate.model;

/**
 * 支付的方式
 */
public class PayWayModel extends BaseModel{
	public String name;
	public String type;
	public String pic;

	public String order_num;
	public String order_name;
	public String order_price;
	/**
	 * Plain int flag with no constants defined here, so callers must agree on what values such as
	 * 0 and 1 mean.
	 */
	public int notOffline;
	public int notOnline;
	//以下是在线订单
	public String order_type;
	public String app_cheap;//立减
	public String order_txt_type;//用户打开APP
	public String dikouCounts;//用积分抵扣¥
	public String order_total_money;//订单金额
	public double pay_money;
	public double merchant_balance;//可使用会员卡余额
	public double now_coupon;
	public double now_money;//使用账户余额数目
	public int score_can_use_count;//可使用的积分
	/**
	 * Points per unit of deduction. For example, at 500, 1000 points buy two units of the 10-yuan
	 * deduction.
	 */
	public int use_condition_counts;//使用积分的额度。例如500积分抵扣10元：500
	
	
	public int show_card;//是否显示会员卡 1 是，0不显示
	public int show_pay_info;//1显示 0不显示 餐桌会用到
	

}
