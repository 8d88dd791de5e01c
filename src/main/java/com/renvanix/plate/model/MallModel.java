package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A mall category of the home page with its goods.
 */
public class MallModel implements Serializable {
    /**
     * id is text, so compare it with equals, not ==.
     */
    private String id;
    private String name;
    /**
     * Null until filled; check before iterating the goods.
     */
    private List<NewGoodModel> goodslist;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<NewGoodModel> getGoodslist() {
        return goodslist;
    }
}
