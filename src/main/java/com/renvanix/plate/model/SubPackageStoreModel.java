/*
 * Holds the pooled order's store name and images as two strings.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * The store of a pooled order.
 */
public class SubPackageStoreModel implements Serializable {
    private String name;
    /**
     * images is a single String, not a list.
     */
    private String images;

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }
}
