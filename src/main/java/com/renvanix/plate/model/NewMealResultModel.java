package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of food shops; page_all is the number of pages.
 */
public class NewMealResultModel implements Serializable {
    private String type;
    /**
     * 0 when unset, so paging bounded by it stops at once.
     */
    private int page_all;
    private List<NewMealModel> content;

    public String getType() {
        return type;
    }

    public int getPage_all() {
        return page_all;
    }

    public List<NewMealModel> getContent() {
        return content;
    }
}
