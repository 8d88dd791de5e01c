/*
 * Public-field record of a user's profile and account data, including WeChat ids, points, coupons
 * and balance. toString reports only nickname, phone and openid, so printing the object leaves out
 * every other field.
 */
package com.renvanix.plate.model;

public class UserModel extends BaseModel{
	
	public String uid;
	public String app_openid;//微信登陆的openId
	public String union_id;//微信登陆的unionid
	public String web_openid;//微信登陆的webopenid
	public String openid;
	public String nickname;
	public String sex;
	public String truename;
	public String birthday;
	public String youaddress;
	public String province;
	public String city;
	public String email;
	public String status;
	public String level;
	/**
	 * isHasAccount is the only non-String field; every other field here, counts and money
	 * included, holds text and must be parsed before arithmetic.
	 */
	public boolean isHasAccount;// 是否同意天猫美食协议
	public String occupation;
	public String score_count;
	public String add_time;
	public String add_ip;
	public String last_time;
	public String last_ip;
	public String avatar;
	public String qq;
	public String ticket;
	public String importid;
	public String weidian_sessid;
	public String phone;
	public String message;// 是否有待评论订单
	
	public String coupon_count;//用户优惠券
	public String now_money ;//用户现有金额
	
	public String is_follow;
	
	public String is_check_phone;//是否检测了 手机密码    1 需要验证 0 不用验证
	

	@Override
	public String toString() {
		return "UserModel[nickname=" + nickname + ",phone=" + phone + ",openid=" + openid + "]";
	}
	
}
