package com.renvanix.plate.model;

import com.renvanix.plate.model.json.RestClass;
import java.io.Serializable;

/**
 * One area of the area tree (province, city, district or town); area_pid is the parent's area_id.
 * showName is what the list shows (e.g. 全城 for the whole city).
 */
@RestClass(name = "Area")
public class Area implements Serializable {
    private String area_id;
    /**
     * Matches the parent's area_id; it has no setter, so only parsed data fills it.
     */
    private String area_pid;
    private String area_name;
    private String area_url;
    /**
     * Kept apart from area_name, so the shown text can differ, e.g. 全城 in place of a city's own
     * name.
     */
    private String showName;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_pid() {
        return area_pid;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_url() {
        return area_url;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
