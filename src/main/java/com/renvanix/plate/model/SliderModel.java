package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A slider (menu) entry: name, image and link.
 */
public class SliderModel implements Serializable {
    /**
     * All fields are read-only text and null until filled.
     */
    private String name;
    private String pic;
    private String url;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
