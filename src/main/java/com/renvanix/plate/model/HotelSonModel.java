/*
 * A public-field holder in which every value except has_receipt is a String, including has_refund,
 * stock_num and the price texts. has_receipt is an int that reads 0 until set.
 */
package com.renvanix.plate.model;

public class HotelSonModel {
    public String book_day;

    public String cat_fid;

    public String cat_id;

    public String cat_info;

    public String cat_name;

    public String discount_room;

    public String discount_price_txt;

    public String enter_time;

    public int has_receipt;

    public String has_refund;

    public String price_txt;

    public String refund_hour;

    public String refund_txt;

    public String stock_num;
}
