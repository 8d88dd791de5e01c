/*
 * Public String fields for the dep_time and end_time values in several forms, plus days, all kept
 * as given with no parsing or checks.
 */
package com.renvanix.plate.model;

public class HotelModel
{
    public String time_dep_time;
    
    public String dep_time;
    
    public String dep_time_txt;
    
    public String time_end_time;
    
    public String end_time;
    
    public String end_time_txt;
    
    public String days;
    
    public String show_end_time;
    
    public String show_dep_time;
}
