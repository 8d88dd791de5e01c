package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * Answer of the pay-code poll: the order paid with the code.
 */
public class PollModel implements Serializable {
    /**
     * Both fields are text and null until filled.
     */
    private String order_type;
    private String order_id;

    public String getOrder_type() {
        return order_type;
    }

    public String getOrder_id() {
        return order_id;
    }
}
