/*
 * Groups six lists into one result: sorts, types, banners, sliders, adverts and categories. Each
 * list is stored by reference and returned as given, with no copying or checks. Each list stays
 * null until its setter runs, so readers must handle null as well as empty.
 */
package com.renvanix.plate.model;

import java.util.List;

public class KDResultModel {
    private List<NewSortModel> sort_list;
    private List<TypeModel> type_list;
    private List<BannerModel> banner_list;
    private List<SliderModel> slider_list;
    /**
     * Uses SliderModel, the same element type as slider_list, so items from either list carry the
     * same fields.
     */
    private List<SliderModel> adver_list;
    private List<CategoryFatherModel> category_list;

    public List<CategoryFatherModel> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategoryFatherModel> category_list) {
        this.category_list = category_list;
    }

    public List<NewSortModel> getSort_list() {
        return sort_list;
    }

    public void setSort_list(List<NewSortModel> sort_list) {
        this.sort_list = sort_list;
    }

    public List<TypeModel> getType_list() {
        return type_list;
    }

    public void setType_list(List<TypeModel> type_list) {
        this.type_list = type_list;
    }

    public List<BannerModel> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerModel> banner_list) {
        this.banner_list = banner_list;
    }

    public List<SliderModel> getSlider_list() {
        return slider_list;
    }

    public void setSlider_list(List<SliderModel> slider_list) {
        this.slider_list = slider_list;
    }

    public List<SliderModel> getAdver_list() {
        return adver_list;
    }

    public void setAdver_list(List<SliderModel> adver_list) {
        this.adver_list = adver_list;
    }
}
