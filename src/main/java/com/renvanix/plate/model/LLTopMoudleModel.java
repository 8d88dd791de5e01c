package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A module of the neighbourhood page top: logo, name and link.
 */
public class LLTopMoudleModel implements Serializable {
    /**
     * All three fields are read-only and may be null if never set.
     */
    private String cat_logo;
    private String cat_name;
    private String url;

    public String getCat_logo() {
        return cat_logo;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getUrl() {
        return url;
    }
}
