/*
 * Carries the NewGoodModel entries in data, which stays null until setData is called.
 */
package com.renvanix.plate.model;

import java.util.List;

public class NewMallResultModel {
    List<NewGoodModel> data;

    public List<NewGoodModel> getData() {
        return data;
    }

    public void setData(List<NewGoodModel> data) {
        this.data = data;
    }
}
