/*
 * Reads the three fields of an Alipay payment result from either a key-value map or a
 * semicolon-separated string. A field that is not found stays null, and a null map or an empty
 * string leaves all three null.
 */
package com.renvanix.plate.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result the Alipay SDK hands back: resultStatus ("9000" paid, "8000" being confirmed, anything
 * else not paid), result and memo. payV2 gives a map, the old pay a string of the form
 * resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Keys are checked in this order because result is a prefix of resultStatus; testing
		// result first would store the status part in result.
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between key={ and the last }, e.g. memo={ok} gives ok; a part with no
		// closing brace throws StringIndexOutOfBoundsException.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
