/*
 * Holds one mall goods card's display data and its link as read-only strings.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A mall goods of the home page.
 */
public class NewGoodModel implements Serializable {
    private String name;
    private String image;
    /**
     * price, sell_count and score_mean are all text, not numbers. A caller that compares or sums
     * them must parse them and handle values that are not numeric.
     */
    private String price;
    private String unit;
    private String sell_count;
    private String score_mean;
    private String url;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getSell_count() {
        return sell_count;
    }

    public String getScore_mean() {
        return score_mean;
    }

    public String getUrl() {
        return url;
    }
}
