/*
 * Holds one area as a node in a tree: area_list contains child areas of the same type, so areas
 * can nest to any depth, alongside an id, name, url and bmName.
 */
package com.renvanix.plate.model;

import java.util.List;

public class NewAreadModel {
    private String bmName;
    private String area_id;
    private String area_name;
    private String area_url;
    /**
     * Null until set, like every field here, so code that walks the tree must check it at each
     * level before going deeper.
     */
    private List<NewAreadModel> area_list;

    public String getArea_url() {
        return area_url;
    }

    public void setArea_url(String area_url) {
        this.area_url = area_url;
    }

    public String getBmName() {
        return bmName;
    }

    public void setBmName(String bmName) {
        this.bmName = bmName;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public List<NewAreadModel> getArea_list() {
        return area_list;
    }

    public void setArea_list(List<NewAreadModel> area_list) {
        this.area_list = area_list;
    }
}
