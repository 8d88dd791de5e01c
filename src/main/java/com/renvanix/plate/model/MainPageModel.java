package com.renvanix.plate.model;

/**
 * Profile page data. Money values are strings, except now_money, which is a double.
 */
public class MainPageModel extends BaseModel {
    public String score;//	积分
    public String address;
    public String level;//	等级
    public String score_count;//	累计积分
    public String avatar;//	头像
    public String money;//	账户余额
    public String my_money_url;//	我的钱包页面链接
    public String memo;//	签名
    public String nickname;//	昵称
    public String code;//	推广二维码
    public String intro;//	邀请说明
    public String title;
    public String img;
    public int type;
    public String url;
    public String image;//	图片

   public double now_money;//	盼贴钱包余额
}
