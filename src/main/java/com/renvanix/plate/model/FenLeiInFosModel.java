/*
 * Category tile with an id, url, name and picture, all strings, and it does not extend BaseModel.
 */
package com.renvanix.plate.model;

/**
 * 首页分类的model
 *
 */
public class FenLeiInFosModel{

	public String cid;
	public String url;
	public String cat_name;
	public String cat_pic;

}
