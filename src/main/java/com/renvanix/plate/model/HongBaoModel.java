/*
 * Adds public fields on top of BaseModel; price is a double while out_time and create_time are
 * kept as raw strings.
 */
package com.renvanix.plate.model;

/**
 * 红包
 */
public class HongBaoModel extends BaseModel
{
    public String card_id;
    
    public double price;
    
    public String pic;
    
    public String title;
    
    public String out_time;
    
    public String create_time;
}
