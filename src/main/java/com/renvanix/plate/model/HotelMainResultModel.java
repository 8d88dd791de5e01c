/*
 * Holds a single list of BannerModel entries; the getter returns that list itself, or null if it
 * was never set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class HotelMainResultModel
{
    private List<BannerModel> hotel_adver;

    public List<BannerModel> getHotel_adver()
    {
        return hotel_adver;
    }

    public void setHotel_adver(List<BannerModel> hotel_adver)
    {
        this.hotel_adver = hotel_adver;
    }
}
