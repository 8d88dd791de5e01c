/*
 * Public-field review record; maxLine starts at 3, and picList is a raw List, so its elements come
 * back as Object.
 */
package com.renvanix.plate.model;

import java.util.List;

public class NewPingJiaModel {
    public String nickname;
    public String add_time;
    public String comment;
    public double score;
    public List picList;
    public int maxLine = 3;
    public boolean isShowArrow = false; //是否需要展开 默认false 不需要
    public String merchant_reply_content;
}
