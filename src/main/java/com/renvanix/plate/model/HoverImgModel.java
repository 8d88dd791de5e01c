/*
 * Four public String fields holding two image paths, a url and a name, with no behaviour.
 */
package com.renvanix.plate.model;

public class HoverImgModel
{
    public String pic_path;
    
    public String hover_pic_path;
    
    public String url;
    
    public String name;
}
