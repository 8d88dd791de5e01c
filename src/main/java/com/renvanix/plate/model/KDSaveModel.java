package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A saved order: its id and type, as the pay screen takes them.
 */
public class KDSaveModel implements Serializable {
    /**
     * Both fields are read-only here; only serialization or reflection fills them.
     */
    private String order_id;
    private String type;

    public String getOrder_id() {
        return order_id;
    }

    public String getType() {
        return type;
    }
}
