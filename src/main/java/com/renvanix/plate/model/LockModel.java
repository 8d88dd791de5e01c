/*
 * Extends BaseModel with door and parking fields as public strings, plus an int open status beside
 * its text form.
 */
package com.renvanix.plate.model;

/**
 * 门禁model
 */
public class LockModel extends BaseModel {
    public String door_id;
    public String door_device_id;
    public String door_name;
    public String door_psword;
    public int open_status;
    public String open_status_txt;
    public String floor_name;// FLOOR_NAME	string	停车场名字
    public String floor_layer;// FLOOR_LAYER	string	层

}
