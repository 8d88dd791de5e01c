/*
 * Public-field record for another group offer; unlike NewGroupModel, sale_count here is a String
 * and pin_num an int.
 */
package com.renvanix.plate.model;

public class NewGroupOtherModel {
    public String name; //名字
    public String group_name;
    public String price;
    public String sale_txt;
    public String sale_count;
    public String list_pic; //图片
    public double double_wx_cheap;
    public String wx_cheap;
    public String trade_type;
    public String group_id;
    public int pin_num;
}
