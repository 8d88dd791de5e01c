/*
 * Holds one row of the order list as plain fields with getters. Only paid and status have setters,
 * so they are the only values a caller can change on a loaded order.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A takeout order in the order list: paid and status tell its state.
 */
public class KDDDModel implements Serializable {
    private String order_id;
    private String real_orderid;
    private String name;
    private String image;
    /**
     * num and price are kept as text, so any count or money arithmetic must parse them first and
     * handle text that is not a number.
     */
    private String num;
    private String price;
    private String create_time;
    private int paid;
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public String getReal_orderid() {
        return real_orderid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getPaid() {
        return paid;
    }

    /**
     * Overwrites the flag with no range check, so any int is kept as given.
     */
    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
