/*
 * A public-field holder in which most values, min_price and room_size among them, are Strings.
 * has_room is a boolean defaulting to false, and son_list nests HotelSonModel entries under this
 * one.
 */
package com.renvanix.plate.model;

import java.util.List;

public class HotelFatherModel
{
    public String cat_name;

    public String cat_id;

    public String bed_info;

    public String min_price;

    public String window_info;

    public String network_info;

    public String floor_info;

    public String room_size;

    public String book_day;

    public String breakfast_info;

    public String discount_room;

    public String cat_info;

    public String cat_fid;

    public boolean has_room;
    
    public List<String> cat_pic_list;

    public List<HotelSonModel> son_list;
}
