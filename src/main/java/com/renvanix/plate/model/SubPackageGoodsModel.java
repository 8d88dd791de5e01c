package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A goods of one person's pack in a pooled order.
 */
public class SubPackageGoodsModel implements Serializable {
    private String productName;
    /**
     * count is 0 and productPrice 0.0 when unset.
     */
    private int count;
    private double productPrice;

    public String getProductName() {
        return productName;
    }

    public int getCount() {
        return count;
    }

    public double getProductPrice() {
        return productPrice;
    }
}
