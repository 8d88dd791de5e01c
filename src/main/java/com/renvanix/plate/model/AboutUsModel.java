/*
 * Carries a title and an address string, plus the error code and message fields inherited from
 * BaseModel.
 */
package com.renvanix.plate.model;

public class AboutUsModel extends BaseModel {
	public String title;//标题
	public String url;//地址
}
