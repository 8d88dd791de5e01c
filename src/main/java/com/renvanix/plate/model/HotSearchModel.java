/*
 * Adds public name, url and cat_url strings and an is_group_category int, 0 until set, to
 * BaseModel.
 */
package com.renvanix.plate.model;

public class HotSearchModel extends BaseModel
{
    public String name;
    
    public String url;
    
    public String cat_url;
    
    public int is_group_category;
}
