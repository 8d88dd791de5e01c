/*
 * Holds one news item's title and its add time, with the time kept as text rather than as a date
 * type.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A community news item.
 */
public class SheQuNewsModel implements Serializable {
    private String title;
    private String add_time;

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }
}
