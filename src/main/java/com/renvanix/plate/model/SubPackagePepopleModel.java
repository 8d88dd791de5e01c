/*
 * Holds one person's share of a pooled order: position, name, avatar, the from flag and that
 * person's goods lines.
 */
package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * One person's pack in a pooled order; from 0 is the cart owner.
 */
public class SubPackagePepopleModel implements Serializable {
    /**
     * index is a String, not an int, so sorting by it compares text, which puts "10" before "2".
     */
    private String index;
    private String name;
    private String avatar;
    /**
     * If from is never filled it stays 0 by Java default, which reads the same as the cart owner.
     */
    private int from;
    private List<SubPackageGoodsModel> data;

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFrom() {
        return from;
    }

    public List<SubPackageGoodsModel> getData() {
        return data;
    }
}
