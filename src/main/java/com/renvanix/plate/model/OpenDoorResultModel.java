/*
 * Holds five String values, namely score and coupon counts, an android_pic, a url and
 * open_lottery_txt, each behind a getter and setter.
 */
package com.renvanix.plate.model;

public class OpenDoorResultModel {
    /**
     * Counts are kept as text: Integer.parseInt("12") gives 12 but throws NumberFormatException
     * for null or non-digit text.
     */
    private String score_count;
    private String coupon_num;
    /**
     * android_pic and url stay null until set.
     */
    private String android_pic;
    private String url;
    private String open_lottery_txt;

    public String getOpen_lottery_txt() {
        return open_lottery_txt;
    }

    public void setOpen_lottery_txt(String open_lottery_txt) {
        this.open_lottery_txt = open_lottery_txt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScore_count() {
        return score_count;
    }

    public void setScore_count(String score_count) {
        this.score_count = score_count;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getAndroid_pic() {
        return android_pic;
    }

    public void setAndroid_pic(String android_pic) {
        this.android_pic = android_pic;
    }
}
