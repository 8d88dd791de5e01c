/*
 * Extends BaseModel with five public string fields and no methods.
 */
package com.renvanix.plate.model;

/**
 * 个人，微盼
 */
public class MineNewModel extends BaseModel {
    public String title;
    public String phone;
    public String url;

    public String image;
    public String number;
}
