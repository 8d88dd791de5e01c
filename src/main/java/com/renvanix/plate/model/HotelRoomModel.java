/*
 * Holds one day's room price as a normal and a discounted double, read-only; a missing discount
 * reads as 0.0.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * Price of a hotel room for one day.
 */
public class HotelRoomModel implements Serializable {
    private String day;
    private double price;
    private double discount_price;

    public String getDay() {
        return day;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount_price() {
        return discount_price;
    }
}
