/*
 * Carries a list of HotelItemModel entries with a totalPage int. Nothing checks the list against
 * totalPage, and totalPage reads 0 until set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class HotelListResultModel
{
    private int totalPage;
    
    private List<HotelItemModel> hotel_list;

    public List<HotelItemModel> getHotel_list()
    {
        return hotel_list;
    }

    public void setHotel_list(List<HotelItemModel> hotel_list)
    {
        this.hotel_list = hotel_list;
    }

    public int getTotalPage()
    {
        return totalPage;
    }

    public void setTotalPage(int totalPage)
    {
        this.totalPage = totalPage;
    }
}
