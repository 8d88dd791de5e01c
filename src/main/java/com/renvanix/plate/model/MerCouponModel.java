/*
 * Holds a coupon's id, order amount, discount and had_id, all as strings with plain accessors.
 * Because the amounts are strings, order_money and discount must be parsed before any arithmetic
 * or comparison against an order total.
 */
package com.renvanix.plate.model;

public class MerCouponModel {
    private String coupon_id;
    private String order_money;
    private String discount;
    private String had_id;

    public String getHad_id() {
        return had_id;
    }

    public void setHad_id(String had_id) {
        this.had_id = had_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
