package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A made 优惠买单 order: its id and type, as the pay screen takes them.
 */
public class YHMDCreateOrderResultModel implements Serializable {
    /**
     * Same pair as PollModel; both fields are read-only here.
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
