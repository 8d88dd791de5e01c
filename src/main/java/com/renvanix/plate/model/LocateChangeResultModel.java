/*
 * Keeps a converted point's latitude and longitude as strings, so map code must parse both to
 * numbers before using them.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * Coordinates converted for the map.
 */
public class LocateChangeResultModel implements Serializable {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
