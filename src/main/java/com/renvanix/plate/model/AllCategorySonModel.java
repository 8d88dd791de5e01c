package com.renvanix.plate.model;

//全部分类子类列表对象
public class AllCategorySonModel extends BaseModel{
	/**
	 * Both displayname and cat_name exist; nothing here keeps them equal.
	 */
	public String displayname;//子名称
	public String cat_id;//子类id
	public String cat_name;//子名称
	public String cat_url;//子类地址
}
