/*
 * Pairs one KDSJModel store with a list of KDGoodsFatherModel entries. Both are stored by
 * reference and returned as given, and each stays null until set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class KDOrderResultModel {
    private KDSJModel store;
    private List<KDGoodsFatherModel> product_list;

    public KDSJModel getStore() {
        return store;
    }

    public void setStore(KDSJModel store) {
        this.store = store;
    }

    public List<KDGoodsFatherModel> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<KDGoodsFatherModel> product_list) {
        this.product_list = product_list;
    }
}
