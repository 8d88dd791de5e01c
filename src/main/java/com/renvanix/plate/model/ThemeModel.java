package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A hotel theme of the hotel search.
 */
public class ThemeModel implements Serializable {
    /**
     * Only a name; null until filled.
     */
    private String name;

    public String getName() {
        return name;
    }
}
