package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A goods property (配菜): its values and how many of them may be chosen (num).
 */
public class PeiCanModel implements Serializable {
    private String id_;
    private String name;
    /**
     * 0 when unset.
     */
    private int num;
    /**
     * Null until filled; check before iterating.
     */
    private List<String> val;

    public String getId_() {
        return id_;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public List<String> getVal() {
        return val;
    }
}
