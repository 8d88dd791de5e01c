/*
 * One news item extending BaseModel; totalPage is carried on each item rather than on the list.
 */
package com.renvanix.plate.model;

public class NewsEntity extends BaseModel {
    public int id;
    public String title;
    public String url;
    public String add_time;
    public String category_id;

    public int totalPage;

}
