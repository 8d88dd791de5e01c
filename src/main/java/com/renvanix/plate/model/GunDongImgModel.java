/*
 * Exposes its values as public fields with no accessors, so any code can read or overwrite them
 * directly; ints default to 0 and Strings to null.
 */
package com.renvanix.plate.model;

public class GunDongImgModel
{
    public String pigcms_id;
    
    public String title;
    
    public String pic;
    
    public String name;
    
    public int d;
    
    public int h;
    
    public int m;
    
    public int s;
    
    public int part_count;
    
    public int all_count;
    
    public String url;
    
    public String list_pic;
    
}
