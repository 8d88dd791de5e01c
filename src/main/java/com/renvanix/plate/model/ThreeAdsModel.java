/*
 * Public-field pair of an ad image and its url value.
 */
package com.renvanix.plate.model;

public class ThreeAdsModel {
	
	public String pic;//”广告图”
	public String url;//”轮播图跳转url”，（跳转url=0则代表不跳转，显示一张大图，=1显示左右各一张图，=2显示三张图）
}
