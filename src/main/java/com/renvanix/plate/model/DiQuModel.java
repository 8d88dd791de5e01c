package com.renvanix.plate.model;

import java.util.List;

/**
 * DiQuModel <br>
 * 描述：首页非图片地区列表对象 <br>
 */
public class DiQuModel extends BaseModel {
	public String area_url;//地区地址
	public String displayname;
	public String area_name;
	public String area_id;//id
	/**
	 * A raw List, so its elements need a cast; it can be null while soncount stays 0.
	 */
	public List sonList;//子类集合
	/**
	 * Nothing ties this count to the size of sonList.
	 */
	public int soncount = 0;//子类数量
}
