/*
 * App-wide configuration read through public fields. It covers version info and the download
 * address, payment credentials, alias names for two features, a multi-city switch and a default
 * area.
 */
package com.renvanix.plate.model;

public class ConfigurationParametersModel {

	public int versionCode; // 程序版本号(一定要大于程序当前的version),
	public String versionName; // 程序版本名称,
	public String android_download_url; // 更新安装包下载地址,
	public String about; // 关于我们描述,
	public String pay_weixinapp_appid; // 微信appid,
	public String pay_weixinapp_mchid; // 商户id,
	public String pay_weixinapp_key;
	public String pay_weixinapp_appsecret;
	public String group_alias_name; // 别名-团购
	public String meal_alias_name; // 别名-点餐
	public String pay_alipay_app_pid;
	public String pay_alipay_app_private_key;
	public String pay_alipay_app_count;
	/**
	 * An int flag rather than a boolean, so callers compare it against a number; it is 0 when
	 * absent.
	 */
	public int pay_alipay_app_open; // 是否开启了支付宝
	public String new_pay_alipay_app_pid;
	public String new_pay_alipay_app_private_key;

	public int many_city; // 0-1

	public String area_id; // 字符串
	public String area_name; // 字符串

}
