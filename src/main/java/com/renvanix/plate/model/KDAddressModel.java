/*
 * Holds a takeout address with contact name, phone, address text, detail and coordinates; the
 * setters cover only name, adress, lat and lng, the fields filled for a place found nearby.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A takeout delivery address, or a place found near the user (then lat/lng/name/adress are set by hand).
 */
public class KDAddressModel implements Serializable {
    private String name;
    private String phone;
    private String adress;
    private String detail;
    /**
     * lat and lng stay 0.0 until set, so an unset position reads as 0,0.
     */
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getDetail() {
        return detail;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
