package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A field the buyer fills in on the takeout submit page; iswrite 1 means it must be filled.
 */
public class KDTipsModel implements Serializable {
    private String name;
    private String content;
    /**
     * 0 when unset, which reads as optional.
     */
    private int iswrite;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * content is writable so the buyer's input is kept on this same object.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getIswrite() {
        return iswrite;
    }
}
