package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A value of a goods spec; id_ is its id, sid the spec id; select marks the chosen one.
 */
public class OrderUnitSonModel implements Serializable {
    private String id_;
    private String sid;
    private String name;
    /**
     * select starts false on a new instance and is the only field with a setter.
     */
    private boolean select;

    public String getId_() {
        return id_;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
