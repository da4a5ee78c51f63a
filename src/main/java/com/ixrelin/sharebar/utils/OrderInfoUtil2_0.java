/*
 * Builds the order parameters for an app payment, serializes them and signs them with an RSA key.
 * buildOrderParamMap supplies the fields and buildOrderParam turns them into the encoded query.
 * getSign produces the "sign=" part from the same map, sorting the keys and signing the raw,
 * unencoded values. A missing or unusable key is not treated as an error: getSign then returns
 * only "sign=".
 */
package com.ixrelin.sharebar.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 组装支付宝 app 支付（alipay.trade.app.pay）的订单参数并签名。
 * 私钥由服务器下发（PKCS8，Base64）；没有私钥时签名为空。
 */
public class OrderInfoUtil2_0 {

	/** 订单参数：app_id、biz_content、charset、method、sign_type、timestamp、version、notify_url */
	public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String bizContent, String notifyUrl) {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("app_id", appId);
		keyValues.put("biz_content", bizContent);
		keyValues.put("charset", "utf-8");
		keyValues.put("method", "alipay.trade.app.pay");
		keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
		// The timestamp is the current device time to the second, in the device's time zone.
		keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		keyValues.put("version", "1.0");
		keyValues.put("notify_url", notifyUrl);
		return keyValues;
	}

	/** key=URL编码(value)，以 & 连接 */
	public static String buildOrderParam(Map<String, String> map) {
		// Keys follow the HashMap's iteration order and are not sorted as in getSign. Each value
		// is URL-encoded, and null becomes "".
		List<String> keys = new ArrayList<String>(map.keySet());
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(encode(map.get(key)));
		}
		return sb.toString();
	}

	/** "sign=" + URL编码(对按 key 排序的 key=value 串的 RSA 签名，rsa2 用 SHA256) */
	public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Sorted keys with unencoded values form the signed text: {b=2, a=1} signs "a=1&b=2", and
		// a null value is signed as "a=".
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(key).append('=').append(map.get(key) == null ? "" : map.get(key));
		}
		// The Base64 signature can contain + / and =, so it is URL-encoded before being appended.
		return "sign=" + encode(sign(content.toString(), rsaKey, rsa2));
	}

	private static String sign(String content, String privateKey, boolean rsa2) {
		if (TextUtils.isEmpty(privateKey)) {
			return "";
		}
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line with no breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			MyUtils.Loge("OrderInfoUtil2_0", "签名失败=" + e.toString());
			// Any failure also yields "", so callers can tell it apart from a missing key only
			// through the log.
			return "";
		}
	}

	private static String encode(String value) {
		try {
			// URLEncoder turns a space into + and encodes non-ASCII text as UTF-8 percent escapes.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
