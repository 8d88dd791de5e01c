package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A store activity (满减, discount...): type names its icon drawable, value is its text; minus is the delivery fee it takes off for the time slot time_select.
 */
public class CouponModel implements Serializable {
    private String type;
    private String value;
    /**
     * Pairs with minus: the fee cut applies to this time slot only.
     */
    private int time_select;
    private double minus;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getTime_select() {
        return time_select;
    }

    public double getMinus() {
        return minus;
    }
}
