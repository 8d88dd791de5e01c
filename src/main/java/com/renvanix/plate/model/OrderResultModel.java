/*
 * Private-field bean for one item's order detail, covering purchase limits, stock, prices,
 * description, raw list data, property and spec lists, counts, pictures, share fields and
 * store_theme. Most fields have one getter and setter pair, while is_seckill_price is read by two
 * getters.
 */
package com.renvanix.plate.model;

import com.google.gson.JsonObject;

import java.util.List;

public class OrderResultModel {
    private int max_num;
    private String content;
    /**
     * Kept as a Gson JsonObject tree instead of typed fields, so readers fetch entries by key; for
     * example, list.get("x") returns null when that key is absent.
     */
    private JsonObject list;
    private int is_new;
    private String des;
    /**
     * Read by both is_seckill_price() and isIs_seckill_price(), which return the same field, so
     * either reflects setIs_seckill_price; it is false when never set.
     */
    private boolean is_seckill_price;
    private String name;
    /**
     * stock_num, max_num and min_num are ints that read 0 when unset, so a 0 limit and a missing
     * one look alike.
     */
    private int stock_num;
    /**
     * getProperties_list, getSpec_list and getPic_arr each return the stored list object, so edits
     * through them change this model; each is null until set.
     */
    private List<PeiCanModel> properties_list;
    private int limit_type;   //1-活动商品 2-限制门槛商品   0-都不是
    private int min_num;//最低购买门槛
    /**
     * old_price and price are doubles, so arithmetic on them can carry binary rounding, as 0.1 +
     * 0.2 gives 0.30000000000000004; round them when displaying.
     */
    private double old_price;
    private double price;
    private List<OrderUnitFatherModel> spec_list;
    private String unit;
    /**
     * sell_count and reply_count are Strings, unlike the int counts, so numeric use needs
     * Integer.parseInt, which throws NumberFormatException on null or non-digits.
     */
    private String sell_count;
    private String reply_count;
    private List<BannerModel> pic_arr;
    /**
     * The four share_ fields are independent Strings, and any of them may be null if unset.
     */
    private String share_title;
    private String share_content;
    private String share_image;
    private String share_url;
    /**
     * store_theme is an int that reads 0 when unset.
     */
    private int store_theme;

    public int getStore_theme() {
        return store_theme;
    }

    public void setStore_theme(int store_theme) {
        this.store_theme = store_theme;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getLimit_type() {
        return limit_type;
    }

    public void setLimit_type(int limit_type) {
        this.limit_type = limit_type;
    }

    public int getMin_num() {
        return min_num;
    }

    public void setMin_num(int min_num) {
        this.min_num = min_num;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public boolean is_seckill_price() {
        return is_seckill_price;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public void setIs_seckill_price(boolean is_seckill_price) {
        this.is_seckill_price = is_seckill_price;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public List<PeiCanModel> getProperties_list() {
        return properties_list;
    }

    public void setProperties_list(List<PeiCanModel> properties_list) {
        this.properties_list = properties_list;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public JsonObject getList() {
        return list;
    }

    public void setList(JsonObject list) {
        this.list = list;
    }

    public List<OrderUnitFatherModel> getSpec_list() {
        return spec_list;
    }

    public void setSpec_list(List<OrderUnitFatherModel> spec_list) {
        this.spec_list = spec_list;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSell_count() {
        return sell_count;
    }

    public void setSell_count(String sell_count) {
        this.sell_count = sell_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BannerModel> getPic_arr() {
        return pic_arr;
    }

    public void setPic_arr(List<BannerModel> pic_arr) {
        this.pic_arr = pic_arr;
    }
}
