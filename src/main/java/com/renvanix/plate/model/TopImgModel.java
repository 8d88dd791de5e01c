/*
 * Adds an imgId to the pic and url pair of an ad image.
 */
package com.renvanix.plate.model;

public class TopImgModel {
	
	public String pic;//”广告图”
	public String imgId;//”图片id”
	public String url;//”轮播图跳转url”，（跳转url=0则代表不跳转，显示一张大图，=1显示左右各一张图，=2显示三张图）
}
