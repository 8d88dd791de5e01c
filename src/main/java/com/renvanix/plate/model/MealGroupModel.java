/*
 * Holds one group-buy entry's display data, read and set through plain accessors with no checks or
 * derived values.
 */
package com.renvanix.plate.model;

/**
 * 订餐拼团 子model
 */
public class MealGroupModel {
    private String name;//店铺名字
    private int is_hotel;//0外卖
    private String list_pic;//图片
    private String url;//点击跳转url
    /**
     * Stored as a String while old_price is a double, so price must be parsed before the two can
     * be compared or subtracted.
     */
    private String price;//拼团价格
   private double old_price;//原始价格
    private String wx_cheap;//拼团副标题
    /**
     * A String, so the codes listed beside it must be compared as text, such as "1", not as the
     * int 1.
     */
    private String is_start;//1以开团 2 已满 3 已结束
    /**
     * Starts at 0 until set; nothing here checks that it is positive.
     */
    private int pin_num;//几人拼单
    private String sale_txt;//标签 wap,pc
    /**
     * Kept as text; nothing in this class parses or checks its format.
     */
    private String begin_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_hotel() {
        return is_hotel;
    }

    public void setIs_hotel(int is_hotel) {
        this.is_hotel = is_hotel;
    }

    public String getList_pic() {
        return list_pic;
    }

    public void setList_pic(String list_pic) {
        this.list_pic = list_pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public String getWx_cheap() {
        return wx_cheap;
    }

    public void setWx_cheap(String wx_cheap) {
        this.wx_cheap = wx_cheap;
    }

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }

    public int getPin_num() {
        return pin_num;
    }

    public void setPin_num(int pin_num) {
        this.pin_num = pin_num;
    }

    public String getSale_txt() {
        return sale_txt;
    }

    public void setSale_txt(String sale_txt) {
        this.sale_txt = sale_txt;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }
}
