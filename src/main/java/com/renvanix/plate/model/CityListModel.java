/*
 * City row with an id, name, url and first pinyin, plus a second id/name pair.
 */
package com.renvanix.plate.model;

public class CityListModel extends BaseModel {

	public String area_id;
	public String area_name;
	public String area_url;  //商家列表的地址字符串
	public String first_pinyin;

	public String area_id_s;
	public String area_name_s;
	
	/**
	 * Joins name and pinyin with a comma. For example, area_name "A" and first_pinyin "a" give
	 * "A,a"; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return area_name + "," + first_pinyin;
	}

}
