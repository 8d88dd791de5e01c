/*
 * Pairs a sort_id code with its sort_value text.
 */
package com.renvanix.plate.model;

public class SortModel extends BaseModel{
	
	public String sort_id;//更多热门 0     ”排序的标识”：（数字）1是好评排序，2是销量，3是评论多，4是价格低到高，5是价格高到低，0是智能排序
	public String sort_value;

}
