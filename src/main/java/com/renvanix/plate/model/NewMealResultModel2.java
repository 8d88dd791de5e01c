package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of food shops; totalPage is the number of pages.
 */
public class NewMealResultModel2 implements Serializable {
    /**
     * Same page data as NewMealResultModel under other names; 0 when unset.
     */
    private int totalPage;
    private List<NewMealModel> store_list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<NewMealModel> getStore_list() {
        return store_list;
    }
}
