/*
 * Holds a money amount as text and a url, and is not derived from BaseModel.
 */
package com.renvanix.plate.model;

public class FenRunModel {
	public String money;//多少钱
	public String url;//地址
}
