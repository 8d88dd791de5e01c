/*
 * Holds a stock count, a discount_room int, a double price and a list of HotelRoomModel entries,
 * with plain accessors and no logic.
 */
package com.renvanix.plate.model;

import java.util.List;

/**
 * 可订房间
 */
public class HotelListModel
{
    /**
     * A long, unlike the int fields, so counts beyond the int range fit; nothing here checks it
     * against the size of stock_list.
     */
    private long stock;
    
    private int discount_room;
    
    private double price;
    
    private List<HotelRoomModel> stock_list;

    public long getStock()
    {
        return stock;
    }

    public void setStock(long stock)
    {
        this.stock = stock;
    }

    public int getDiscount_room()
    {
        return discount_room;
    }

    public void setDiscount_room(int discount_room)
    {
        this.discount_room = discount_room;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public List<HotelRoomModel> getStock_list()
    {
        return stock_list;
    }

    public void setStock_list(List<HotelRoomModel> stock_list)
    {
        this.stock_list = stock_list;
    }
}
