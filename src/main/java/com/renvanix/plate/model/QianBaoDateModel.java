package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A wallet entry (balance, points, level...): its text and link.
 */
public class QianBaoDateModel implements Serializable {
    /**
     * Both fields are read-only and may be null if never set.
     */
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
