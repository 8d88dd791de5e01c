/*
 * Public fields for the WeChat user-info response; sex is the only int field, and privilege is
 * held as a single String.
 */
package com.renvanix.plate.model;

public class WeiXinUserInfoModel extends BaseModel{
	
	public String openid;//微信唯一id
	public String nickname;//中文名
	public int sex;//1是男，2是女
	public String province;
	public String city;
	public String country;
	public String headimgurl;//头像地址
	public String privilege;//用户特权信息
	public String unionid;//用户统一标识。针对一个微信开放平台帐号下的应用，同一用户的unionid是唯一的。
	public String language;//微信语言
	
}
