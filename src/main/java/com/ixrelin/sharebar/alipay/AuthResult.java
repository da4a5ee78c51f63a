/*
 * Copies three entries of an authorization result map into fields, then takes two values out of
 * the result string by splitting it on & into key=value pairs. Pairs without an equals sign are
 * skipped, and keys other than result_code and auth_code are ignored. When a key appears twice,
 * the later value overwrites the earlier one.
 */
package com.ixrelin.sharebar.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus、result、memo，以及从 result（以 & 分隔的 key=value）中取出的 result_code、auth_code
 */
public class AuthResult {
	private String resultStatus;
	private String result;
	private String memo;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		// A null map leaves every field null.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
		// With no result text, resultCode and authCode stay null.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		for (String pair : result.split("&")) {
			// Splitting at the first = keeps any later = in the value, so a=b=c gives key a and
			// value b=c.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			// With removeBrackets, a value written as "200" in quotes becomes 200. A lone quote
			// character is kept, because stripping needs a length of at least 2.
			if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("result_code".equals(key)) {
				resultCode = value;
			} else if ("auth_code".equals(key)) {
				authCode = value;
			}
		}
	}

	@Override
	public String toString() {
		return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}
}
