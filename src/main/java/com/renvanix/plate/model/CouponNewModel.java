package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A store coupon: discount off an order of at least order_money, limit is how many there are.
 */
public class CouponNewModel implements Serializable {
    private String coupon_id;
    /**
     * end_time is kept as text, not as a number.
     */
    private String end_time;
    private double discount;
    private double order_money;
    /**
     * Counts coupons; reads 0 when never filled.
     */
    private int limit;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public double getDiscount() {
        return discount;
    }

    public double getOrder_money() {
        return order_money;
    }

    public int getLimit() {
        return limit;
    }
}
