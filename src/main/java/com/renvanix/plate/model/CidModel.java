package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A tab of the universal paotui page: category id, name and type (2 = help me buy).
 */
public class CidModel implements Serializable {
    private String cid;
    private String cat_name;
    /**
     * An int, so a missing type reads 0, never 2.
     */
    private int type;

    public String getCid() {
        return cid;
    }

    public String getCat_name() {
        return cat_name;
    }

    public int getType() {
        return type;
    }
}
