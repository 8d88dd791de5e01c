package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * Result of adding a share-pack (pooled) cart: the cart id, the share link and the index of this person's pack.
 */
public class AddSubPackageModel implements Serializable {
    /**
     * No setters: these fields are filled only by deserialization or reflection.
     */
    private String cartid;
    private String share_url;
    private String index;

    public String getCartid() {
        return cartid;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getIndex() {
        return index;
    }
}
