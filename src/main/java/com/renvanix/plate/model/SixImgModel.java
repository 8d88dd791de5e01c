/*
 * Holds one entry of the image block: a title, a second line, a picture and a link, all as
 * read-only strings.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * An entry of the group-buy page's image block.
 */
public class SixImgModel implements Serializable {
    private String name;
    /**
     * sub_name is separate text from name.
     */
    private String sub_name;
    private String pic;
    private String url;

    public String getName() {
        return name;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
