/*
 * Holds one goods hit of the takeout search, with its ids, names, price and sales count offered
 * through getters only.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A goods hit of the takeout search; search_name holds the HTML-marked name.
 */
public class GoodsModel implements Serializable {
    private String goods_id;
    private String sort_id;
    private String name;
    private String search_name;
    /**
     * The price is kept as text, unlike sell_count, so it must be parsed before any arithmetic.
     */
    private String price;
    private int sell_count;

    public String getGoods_id() {
        return goods_id;
    }

    public String getSort_id() {
        return sort_id;
    }

    public String getName() {
        return name;
    }

    public String getSearch_name() {
        return search_name;
    }

    public String getPrice() {
        return price;
    }

    public int getSell_count() {
        return sell_count;
    }
}
