/*
 * Community entry with an id, a name, two address strings and a distance string.
 */
package com.renvanix.plate.model;

public class CommnuityModel extends BaseModel {
	public String village_id;
	public String village_name;
	public String market_url; //小区地址
	public String village_address; //小区的地址字符串
	public String range; //距离的字符串

	/**
	 * Prints only the id, e.g. "village_id=12", and leaves every other field out.
	 */
	@Override
	public String toString() {
		return "village_id=" + village_id;
	}
}
