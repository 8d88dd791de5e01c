/*
 * Holds what a takeout store's info page reads: contact details, position, address, hours,
 * delivery mode, notice, verification state, coupons and two image lists. All of them are read
 * through getters only.
 */
package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A takeout store's info page.
 */
public class SJModel2 implements Serializable {
    private String name;
    private String phone;
    /**
     * lat and lng are doubles, so they can go into numeric map calls without parsing.
     */
    private double lat;
    private double lng;
    /**
     * The field is spelled adress, and getAdress keeps that spelling. Renaming the field together
     * with its getter would break callers that use the getter's name.
     */
    private String adress;
    private String time;
    private boolean delivery_system;
    private String store_notice;
    private int isverify;
    private List<CouponModel> coupon_list;
    /**
     * The getters for images and auth_files return the field objects themselves, so edits made by
     * a caller change this model.
     */
    private ArrayList<String> images;
    private ArrayList<String> auth_files;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAdress() {
        return adress;
    }

    public String getTime() {
        return time;
    }

    public boolean isDelivery_system() {
        return delivery_system;
    }

    public String getStore_notice() {
        return store_notice;
    }

    public int getIsverify() {
        return isverify;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getAuth_files() {
        return auth_files;
    }
}
