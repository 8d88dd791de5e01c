package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * Answer of a hotel booking: the order made (its id and type).
 */
public class HotelConfirmResultModel implements Serializable {
    /**
     * Carries the new order's id and type.
     */
    private KDSaveModel order;

    public KDSaveModel getOrder() {
        return order;
    }
}
