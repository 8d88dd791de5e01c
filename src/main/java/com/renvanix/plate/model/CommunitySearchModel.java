/*
 * One community search hit carrying url, name and address strings.
 */
package com.renvanix.plate.model;

public class CommunitySearchModel extends BaseModel{
	public String url;//路径
	public String name;//名称
	public String address;//地址
}
