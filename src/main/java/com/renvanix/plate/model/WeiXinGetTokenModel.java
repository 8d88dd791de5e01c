/*
 * Public fields for the WeChat token response; expires_in is kept as a String.
 */
package com.renvanix.plate.model;

public class WeiXinGetTokenModel extends BaseModel{
	
	public String access_token;//”微信token”
	public String openid;
	public String expires_in;
	public String refresh_token;
	public String unionid;
	public String scope;
	
}
