package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A note (HTML) shown on the takeout submit page.
 */
public class NewNoteModel implements Serializable {
    /**
     * HTML text; render it as markup, not as plain text.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
