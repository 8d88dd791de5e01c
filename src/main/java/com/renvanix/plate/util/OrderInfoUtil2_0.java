package com.renvanix.plate.util;

import com.renvanix.plate.alipay.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order string of the Alipay app payment 2.0 (alipay.trade.app.pay): the parameters, their
 * URL-encoded form and the signature over them sorted by name.
 */
public class OrderInfoUtil2_0 {

	/**
	 * @param totalAmount amount in yuan
	 * @param outTradeNo  the app's order number
	 */
	public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String totalAmount,
			String outTradeNo, String subject) {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("app_id", appId);
		// subject and out_trade_no are inserted into the JSON as they are, so they must not
		// contain quotes or backslashes.
		keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
				+ "\"total_amount\":\"" + totalAmount + "\",\"subject\":\"" + subject + "\",\"out_trade_no\":\""
				+ outTradeNo + "\"}");
		keyValues.put("charset", "utf-8");
		keyValues.put("method", "alipay.trade.app.pay");
		keyValues.put("notify_url", UrlUtil.app_alipay_back());
		// Must match the rsa2 flag passed to getSign, since that decides how the signature is
		// made.
		keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
		keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		keyValues.put("version", "1.0");
		return keyValues;
	}

	/** key=value pairs joined by "&", values URL-encoded. */
	public static String buildOrderParam(Map<String, String> map) {
		// Order does not matter in this string; only the signed string is sorted.
		List<String> keys = new ArrayList<String>(map.keySet());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) sb.append("&");
			sb.append(buildKeyValue(keys.get(i), map.get(keys.get(i)), true));
		}
		return sb.toString();
	}

	/** "sign=" and the URL-encoded signature of the pairs sorted by key, values not encoded. */
	public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// The signature covers the pairs in ascending key order with raw values; the verifier
		// rebuilds that same string, so both the sort and the lack of encoding must stay.
		Collections.sort(keys);
		StringBuilder authInfo = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) authInfo.append("&");
			authInfo.append(buildKeyValue(keys.get(i), map.get(keys.get(i)), false));
		}
		String oriSign = SignUtils.sign(authInfo.toString(), rsaKey, rsa2);
		String encodedSign = "";
		try {
			// A null signature gives "sign=" with nothing after it rather than an exception.
			if (oriSign != null) encodedSign = URLEncoder.encode(oriSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "sign=" + encodedSign;
	}

	private static String buildKeyValue(String key, String value, boolean isEncode) {
		if (isEncode) {
			try {
				return key + "=" + URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return key + "=" + value;
			}
		}
		return key + "=" + value;
	}
}
