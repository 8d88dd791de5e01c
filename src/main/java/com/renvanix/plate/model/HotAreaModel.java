package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A hot business area of the hotel search.
 */
public class HotAreaModel implements Serializable {
    /**
     * No setters; both fields come only from parsed data.
     */
    private String area_name;
    private String area_url;

    public String getArea_name() {
        return area_name;
    }

    public String getArea_url() {
        return area_url;
    }
}
