package com.renvanix.plate.alipay;

import com.renvanix.plate.util.UrlUtil;

/**
 * Order string of the old Alipay mobile payment (mobile.securitypay.pay); the caller signs it
 * and appends sign and sign_type.
 */
public class AliPayUtil {

	/**
	 * @param partner    the merchant's partner id
	 * @param seller     the account that receives the money
	 * @param price      amount in yuan, e.g. "0.01"
	 * @param outTradeNo the app's order number
	 */
	public static String getOrderInfo(String partner, String seller, String subject, String body, String price,
			String outTradeNo) {
		// Every value is wrapped in double quotes, e.g. price 0.01 gives &total_fee="0.01".
		String orderInfo = "partner=" + "\"" + partner + "\"";
		orderInfo += "&seller_id=" + "\"" + seller + "\"";
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// The server's Alipay back address.
		orderInfo += "&notify_url=" + "\"" + UrlUtil.app_alipay_back() + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		// SignUtils signs the UTF-8 bytes of this string, matching this charset.
		orderInfo += "&_input_charset=\"utf-8\"";
		// Unpaid orders close after 30 minutes.
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
}
