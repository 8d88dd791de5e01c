/*
 * Holds the pick-up address id, the contact's name and phone, and the place itself as an
 * AreaModel.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * The pick-up (自提) address of a takeout order.
 */
public class SubmitPickAddressModel implements Serializable {
    private String pick_addr_id;
    private String name;
    private String phone;
    /**
     * Java leaves this null when it is not filled, so callers must check it before reading any of
     * its parts.
     */
    private AreaModel pick_address;

    public String getPick_addr_id() {
        return pick_addr_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public AreaModel getPick_address() {
        return pick_address;
    }
}
