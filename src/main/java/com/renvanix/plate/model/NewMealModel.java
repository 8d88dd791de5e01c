/*
 * Private-field bean for one meal store, covering identity, contact, range, url, service flags,
 * state, score, discount and its group offers, each read and written through a getter and setter
 * pair.
 */
package com.renvanix.plate.model;

import java.util.List;

public class NewMealModel {
    /**
     * store_id is a String, so comparing ids needs equals rather than ==.
     */
    private String store_id;
    private String name;
    private String image;
    private String discount_txt;
    private String phone;
    private String adress;
    private String range;
    private String url;
    /**
     * The is_ flags, state, group_count and pay_in_store are ints that read 0 whenever no value
     * was set, so 0 and missing look the same.
     */
    private int is_book;
    private int is_queue;
    private int is_takeout;
    private int state;
    private int group_count;

    /**
     * store_pay is a String while pay_in_store is an int; the two are set independently and
     * nothing here keeps them consistent.
     */
    private String store_pay;
    private int pay_in_store;
    /**
     * score_mean is a float, unlike mer_discount's double, so widening it can show extra digits:
     * 4.7f becomes 4.699999809265137.
     */
    private float score_mean;
    /**
     * getGroup_list hands back this same list object, so changes made through it change the model;
     * it is null until setGroup_list runs.
     */
    private List<GroupModel> group_list;
    /**
     * Reads 0.0 when never set.
     */
    private double mer_discount;

    public double getMer_discount() {
        return mer_discount;
    }

    public void setMer_discount(double mer_discount) {
        this.mer_discount = mer_discount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getDiscount_txt() {
        return discount_txt;
    }

    public void setDiscount_txt(String discount_txt) {
        this.discount_txt = discount_txt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public int getIs_book() {
        return is_book;
    }

    public void setIs_book(int is_book) {
        this.is_book = is_book;
    }

    public int getIs_queue() {
        return is_queue;
    }

    public void setIs_queue(int is_queue) {
        this.is_queue = is_queue;
    }

    public int getIs_takeout() {
        return is_takeout;
    }

    public void setIs_takeout(int is_takeout) {
        this.is_takeout = is_takeout;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }

    public int getPay_in_store() {
        return pay_in_store;
    }

    public void setPay_in_store(int pay_in_store) {
        this.pay_in_store = pay_in_store;
    }

    public String getStore_pay() {
        return store_pay;
    }

    public void setStore_pay(String store_pay) {
        this.store_pay = store_pay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getScore_mean() {
        return score_mean;
    }

    public void setScore_mean(float score_mean) {
        this.score_mean = score_mean;
    }

    public List<GroupModel> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupModel> group_list) {
        this.group_list = group_list;
    }
}
