package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of takeout orders; total is the number of pages.
 */
public class KDDKResultModel implements Serializable {
    private int total;
    /**
     * No initializer: null until filled, so check before iterating.
     */
    private List<KDDDModel> list;

    public int getTotal() {
        return total;
    }

    public List<KDDDModel> getList() {
        return list;
    }
}
