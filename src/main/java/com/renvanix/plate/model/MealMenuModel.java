package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A menu entry of a food shop page.
 */
public class MealMenuModel implements Serializable {
    /**
     * Both fields are read-only and null until filled.
     */
    private String name;
    private String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
