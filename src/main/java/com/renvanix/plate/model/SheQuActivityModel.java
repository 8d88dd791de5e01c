/*
 * Holds one community activity's title, picture, time text and link, all as read-only strings.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A community activity.
 */
public class SheQuActivityModel implements Serializable {
    private String title;
    private String pic;
    /**
     * time_str is already text, so it is shown as given, with no date parsing here.
     */
    private String time_str;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getUrl() {
        return url;
    }
}
