/*
 * Holds one cat_name string, and serves as the type of LLListModel's cat_id field.
 */
package com.renvanix.plate.model;

public class LLFromModel {
    private String cat_name;//活动

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
