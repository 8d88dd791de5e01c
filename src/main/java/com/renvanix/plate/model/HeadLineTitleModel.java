/*
 * Holds two title and cat_name pairs as public String fields, with no behaviour.
 */
package com.renvanix.plate.model;

public class HeadLineTitleModel
{
    public String title;
    
    public String cat_name;
    
    public String title2;
    
    public String cat_name2;
    
}
