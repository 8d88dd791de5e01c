package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * One pack of a split (分包) order: its name and goods.
 */
public class FenBaoListModel implements Serializable {
    private String name;
    /**
     * Goods of this one pack only.
     */
    private List<SubmitGoodsModel> list;

    public String getName() {
        return name;
    }

    public List<SubmitGoodsModel> getList() {
        return list;
    }
}
