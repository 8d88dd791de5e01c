package com.renvanix.plate.model;

public class CAppointModel extends BaseModel{
	/**
	 * Money is a double, so rounding error is possible when summing or displaying it.
	 */
	public double payment_money;//预约金
    public String  appoint_name;//名字
    /**
     * int fields default to 0 when the data omits them.
     */
    public int appoint_sum;//多少人预约了
    public String range;//距离
    public int appoint_type;
    public String  list_pic;//图标 路径
    public String url; // wap 详情地址
	public String appoint_content;
	public String more_url;//查看更多的地址
}
