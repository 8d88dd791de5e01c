/*
 * Holds one shop's details together with an isverify flag, a mer_discount value and
 * wap_index_slider, a list of lists of MealMenuModel.
 */
package com.renvanix.plate.model;

import java.util.List;

public class NewMealInfoResultModel {
    private int isverify;
    private double mer_discount;
    private MealShopModel shop;
    /**
     * Has two levels: each outer entry is itself a list of menu items, so readers index it as
     * get(i).get(j) and must check both levels for null.
     */
    private List<List<MealMenuModel>> wap_index_slider;

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public double getMer_discount() {
        return mer_discount;
    }

    public void setMer_discount(double mer_discount) {
        this.mer_discount = mer_discount;
    }

    public List<List<MealMenuModel>> getWap_index_slider() {
        return wap_index_slider;
    }

    public void setWap_index_slider(List<List<MealMenuModel>> wap_index_slider) {
        this.wap_index_slider = wap_index_slider;
    }

    public MealShopModel getShop() {
        return shop;
    }

    public void setShop(MealShopModel shop) {
        this.shop = shop;
    }
}
