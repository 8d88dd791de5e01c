/*
 * Pairs an order string with a list of KDGoodsModel items, both set in the constructor and
 * replaceable through setters. The list reference is stored and returned as given, so whoever
 * creates the event and whoever reads it share one list.
 */
package com.renvanix.plate.events;

import com.renvanix.plate.model.KDGoodsModel;

import java.util.List;

public class ChooseCompletedEvent {
    private String orderString;
    private List<KDGoodsModel> mList;

    public ChooseCompletedEvent(String orderString,List<KDGoodsModel> mList) {
        this.orderString = orderString;
        this.mList = mList;
    }

    public List<KDGoodsModel> getmList() {
        return mList;
    }

    public void setmList(List<KDGoodsModel> mList) {
        this.mList = mList;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
