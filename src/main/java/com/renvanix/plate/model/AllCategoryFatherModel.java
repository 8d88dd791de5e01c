package com.renvanix.plate.model;

import java.util.List;

//全部分类父列表对象
public class AllCategoryFatherModel extends BaseModel{
	public String cat_id;//父id
	public String cat_name;//父名称
	public String cat_url;//父地址
	public int cat_count;//子类数量
	/**
	 * This list is not created here, so it can be null even when cat_count is above zero.
	 */
	public List<AllCategorySonModel> sonLists;//子类集合
}
