package com.renvanix.plate.model;

/**
 * 分类实体
 */
public class MainMenuModel {
    public String id;//菜单标识id
    public String name;//名称
    public String url;//url链接
    public String pic;//图片
    /**
     * The id's meaning depends on these three codes.
     */
    public String cat_id;//0：内部url 1：倾述活动的类型 2:招聘活动的类型
}
