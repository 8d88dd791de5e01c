/*
 * Coupon record extending BaseModel; start_time and end_time are kept as text.
 */
package com.renvanix.plate.model;

public class PTHongBaoModel extends BaseModel {
    public String coupon_id;
    public String cate_name;
    public double discount;
    public String start_time;
    public String end_time;
}
