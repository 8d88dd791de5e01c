/*
 * Holds three independent lists of NewMealSortModel, MealCategoryFatherModel and NewAreadModel
 * entries behind getter and setter pairs, with nothing linking or checking them against one
 * another. Each getter returns the stored list object itself, so changes made through it reach
 * this model. Each list is null until its setter is called.
 */
package com.renvanix.plate.model;

import java.util.List;

public class HotelCategoryResultModel
{
    private List<NewMealSortModel> sort_array;
    
    private List<MealCategoryFatherModel> all_category_list;
    
    private List<NewAreadModel> all_area_list;
    
    public List<NewMealSortModel> getSort_array()
    {
        return sort_array;
    }
    public void setSort_array(List<NewMealSortModel> sort_array)
    {
        this.sort_array = sort_array;
    }
    
    public List<MealCategoryFatherModel> getAll_category_list()
    {
        return all_category_list;
    }
    public void setAll_category_list(List<MealCategoryFatherModel> all_category_list)
    {
        this.all_category_list = all_category_list;
    }
    public List<NewAreadModel> getAll_area_list()
    {
        return all_area_list;
    }
    public void setAll_area_list(List<NewAreadModel> all_area_list)
    {
        this.all_area_list = all_area_list;
    }
}
