/*
 * News category entry extending BaseModel, with selected starting at 1 for every new instance.
 */
package com.renvanix.plate.model;

public class NewsTitleModel extends BaseModel {
    public int id;
    public String name;
    public int selected = 1;
}
