/*
 * Holds one order line's name, price and count, all read-only.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A line of an order to pay.
 */
public class OrderContentModel implements Serializable {
    private String name;
    /**
     * A double, so sums over many lines can show small binary rounding errors.
     */
    private double price;
    private int num;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }
}
