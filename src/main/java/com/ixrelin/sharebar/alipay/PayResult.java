/*
 * Copies three entries of a payment result map into fields. A null map or a missing key leaves the
 * field null, so compare with the constant first, as in "9000".equals(getResultStatus()).
 */
package com.ixrelin.sharebar.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus（9000 成功，8000 处理中，4000 失败，5000 重复请求，6001 用户取消，6002 网络错误）、result、memo
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
