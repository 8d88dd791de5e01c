/*
 * Holds the launch advert record: the id, the image for Android, the link, the begin and end of
 * its show period and its play time, all offered through getters only.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * The launch advert: its image, link, show period (begin/end time) and play time.
 */
public class AdvImgResultModel implements Serializable {
    private String id;
    private String android_pic;
    private String url;
    private long begin_time;
    private long end_time;
    private int play_time;

    public String getId() {
        return id;
    }

    public String getAndroid_pic() {
        return android_pic;
    }

    public String getUrl() {
        return url;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getPlay_time() {
        return play_time;
    }
}
