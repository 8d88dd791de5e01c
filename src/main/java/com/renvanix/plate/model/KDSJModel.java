/*
 * Gathers what the store screens read about one takeout store: identity and images, rating and
 * sales, delivery terms, coupons, matched goods, open state, notice, theme and share text. Most
 * fields are read-only through getters. store_theme and the two view flags are the only fields
 * with setters, so they are the values a screen may change on a loaded store. Java gives both
 * flags false by default, so each store starts with both parts closed until a setter opens them.
 */
package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A takeout store as the store lists, the search and the store page show it.
 * showGoodsView and showSonView are the list's own open/closed state of the goods hits and of the activities.
 */
public class KDSJModel implements Serializable {
    private String store_id;
    private String name;
    private String search_name;
    private String image;
    private String range;
    /**
     * A float, so it keeps fractional ratings such as 4.5.
     */
    private float star;
    private int month_sale_count;
    private int isverify;
    private int is_new;
    /**
     * delivery and delivery_system are two independent booleans; nothing in this class keeps them
     * consistent with each other.
     */
    private boolean delivery;
    private boolean delivery_system;
    private String deliver_name;
    private String delivery_time;
    private String delivery_time_type;
    /**
     * delivery_money and delivery_price are doubles, so sums of them can show small binary
     * rounding errors.
     */
    private double delivery_money;
    private double delivery_price;
    /**
     * extra_price is text while the other money fields are doubles, so it needs parsing before it
     * can join any sum.
     */
    private String extra_price;
    /**
     * coupon_count is a separate field and is not derived from coupon_list's size, so the two can
     * differ.
     */
    private int coupon_count;
    private List<CouponModel> coupon_list;
    private List<GoodsModel> goods_list;
    /**
     * is_close is an int flag, and close_reason is kept as separate text beside it.
     */
    private int is_close;
    private String close_reason;
    private String time;
    private String store_notice;
    private int store_theme;
    /**
     * openclassfyindex has no setter, so this class never changes it after loading.
     */
    private int openclassfyindex;
    /**
     * The four share fields are plain strings returned as given, with no check that any of them is
     * filled.
     */
    private String share_url;
    private String share_image;
    private String share_title;
    private String share_content;
    /**
     * Each store instance keeps its own pair of flags, so opening one store's parts leaves the
     * other stores untouched.
     */
    private boolean showGoodsView;
    private boolean showSonView;

    public String getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getSearch_name() {
        return search_name;
    }

    public String getImage() {
        return image;
    }

    public String getRange() {
        return range;
    }

    public float getStar() {
        return star;
    }

    public int getMonth_sale_count() {
        return month_sale_count;
    }

    public int getIsverify() {
        return isverify;
    }

    public int getIs_new() {
        return is_new;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public boolean isDelivery_system() {
        return delivery_system;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getDelivery_time_type() {
        return delivery_time_type;
    }

    public double getDelivery_money() {
        return delivery_money;
    }

    public double getDelivery_price() {
        return delivery_price;
    }

    public String getExtra_price() {
        return extra_price;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }

    public List<GoodsModel> getGoods_list() {
        return goods_list;
    }

    public int getIs_close() {
        return is_close;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public String getTime() {
        return time;
    }

    public String getStore_notice() {
        return store_notice;
    }

    public int getStore_theme() {
        return store_theme;
    }

    /**
     * Overwrites the theme number with no range check.
     */
    public void setStore_theme(int store_theme) {
        this.store_theme = store_theme;
    }

    public int getOpenclassfyindex() {
        return openclassfyindex;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public boolean isShowGoodsView() {
        return showGoodsView;
    }

    /**
     * Flipping this flag changes only this instance, which lets a list keep a separate open state
     * for each row.
     */
    public void setShowGoodsView(boolean showGoodsView) {
        this.showGoodsView = showGoodsView;
    }

    public boolean isShowSonView() {
        return showSonView;
    }

    /**
     * Works the same way as setShowGoodsView, but for the second part.
     */
    public void setShowSonView(boolean showSonView) {
        this.showSonView = showSonView;
    }
}
