/*
 * Holds a sort_id, three lists of SliderModel, BannerModel and SixImgModel entries, and three int
 * settings, limit, show_ad and center_type, each behind a getter and setter.
 */
package com.renvanix.plate.model;

import java.util.List;

public class NewTGResultModel {
    /**
     * sort_id is a String, so compare it with equals.
     */
    private String sort_id;
    private List<SliderModel> slider;
    /**
     * The three ints read 0 when never set, so a 0 can't be told apart from an absent value.
     */
    private int limit;
    private int show_ad;
    private int center_type;
    /**
     * group_adver, slider and center_slider are null until set, so readers must check them before
     * iterating.
     */
    private List<BannerModel> group_adver;
    private List<SixImgModel> center_slider;

    public List<SixImgModel> getCenter_slider() {
        return center_slider;
    }

    public void setCenter_slider(List<SixImgModel> center_slider) {
        this.center_slider = center_slider;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public List<SliderModel> getSlider() {
        return slider;
    }

    public void setSlider(List<SliderModel> slider) {
        this.slider = slider;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getShow_ad() {
        return show_ad;
    }

    public void setShow_ad(int show_ad) {
        this.show_ad = show_ad;
    }

    public int getCenter_type() {
        return center_type;
    }

    public void setCenter_type(int center_type) {
        this.center_type = center_type;
    }

    public List<BannerModel> getGroup_adver() {
        return group_adver;
    }

    public void setGroup_adver(List<BannerModel> group_adver) {
        this.group_adver = group_adver;
    }
}
