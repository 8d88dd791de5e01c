package com.renvanix.plate.model;

/**
 * 我的钱包
 */
public class MyWalletModel extends BaseModel {
    /**
     * Balance as a string, unlike MainPageModel.now_money, which is a double.
     */
    public String now_money;//	当前余额
    public String recharge;//	充值入口
    public String withdraw;//	提现入口
    /**
     * Integer flag, next to the withdraw string entry.
     */
    public int is_withdraw;//	提现入口
    public String title;//	入口描述
    public String url;//	入口链接
    public String content;//	入口说明
}
