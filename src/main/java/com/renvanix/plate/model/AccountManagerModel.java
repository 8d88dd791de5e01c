/*
 * Holds title, address and content text next to the error fields it inherits from BaseModel.
 */
package com.renvanix.plate.model;

public class AccountManagerModel extends BaseModel {
	public String title;
	public String url;
	public String content;
}
