package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A spec (规格) of a goods with its values.
 */
public class OrderUnitFatherModel implements Serializable {
    private String name;
    /**
     * Values of this spec; null until filled, so check before iterating.
     */
    private List<OrderUnitSonModel> list;

    public String getName() {
        return name;
    }

    public List<OrderUnitSonModel> getList() {
        return list;
    }
}
