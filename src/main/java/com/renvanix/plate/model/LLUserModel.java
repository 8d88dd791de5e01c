/*
 * Holds a poster's avatar and nickname as two read-only strings.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * The poster of a neighbourhood post.
 */
public class LLUserModel implements Serializable {
    /**
     * Java leaves it null until it is filled.
     */
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
