package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * The group-buy stores block of the home page.
 */
public class DZGroupFatherModel implements Serializable {
    /**
     * Null when never filled, unlike an empty list.
     */
    private List<DZGroupModel> store_list;

    public List<DZGroupModel> getStore_list() {
        return store_list;
    }
}
