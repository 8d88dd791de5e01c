package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A takeout sub category; cat_name_parent is the main category's name, set by the popup for its 全部 entry.
 */
public class CategorySonModel implements Serializable {
    private String cat_name;
    private String cat_url;
    private String cat_name_parent;

    public String getCat_name() {
        return cat_name;
    }

    /**
     * Setters let the popup build its 全部 entry by hand.
     */
    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_url() {
        return cat_url;
    }

    public void setCat_url(String cat_url) {
        this.cat_url = cat_url;
    }

    public String getCat_name_parent() {
        return cat_name_parent;
    }

    public void setCat_name_parent(String cat_name_parent) {
        this.cat_name_parent = cat_name_parent;
    }
}
