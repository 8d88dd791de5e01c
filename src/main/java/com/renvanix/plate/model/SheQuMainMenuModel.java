/*
 * Holds one community menu entry's name, image and link as read-only strings. Each of them stays
 * null if it is never filled.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A community home menu entry.
 */
public class SheQuMainMenuModel implements Serializable {
    private String name;
    private String img;
    private String url;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
