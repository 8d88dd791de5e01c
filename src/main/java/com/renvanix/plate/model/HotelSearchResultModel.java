/*
 * Holds a list of HotAreaModel entries as hot_circle and a list of ThemeModel entries as
 * circle_category, each behind a plain getter and setter. Both lists are returned as stored and
 * are null until set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class HotelSearchResultModel
{
    private List<HotAreaModel> hot_circle;
    
    private List<ThemeModel> circle_category;

    public List<HotAreaModel> getHot_circle()
    {
        return hot_circle;
    }

    public void setHot_circle(List<HotAreaModel> hot_circle)
    {
        this.hot_circle = hot_circle;
    }

    public List<ThemeModel> getCircle_category()
    {
        return circle_category;
    }

    public void setCircle_category(List<ThemeModel> circle_category)
    {
        this.circle_category = circle_category;
    }
}
