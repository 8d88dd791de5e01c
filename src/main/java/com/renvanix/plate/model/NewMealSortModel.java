/*
 * One sort option, an id and a display value, plus an isSelected flag that callers set and clear
 * on their own.
 */
package com.renvanix.plate.model;

public class NewMealSortModel {
    private String sort_id;
    private String sort_value;
    /**
     * Nothing here keeps just one option selected; for a list of these, the caller must clear the
     * others.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getSort_value() {
        return sort_value;
    }

    public void setSort_value(String sort_value) {
        this.sort_value = sort_value;
    }
}
