// Stand-in for the Alipay SDK's PayTask (a billing service that cannot be reached here): no payment is
// ever made. payV2 answers "not paid" (resultStatus "6001", user cancelled) unless a test has set another
// answer with setNextResult, e.g. setNextResult("9000") to act as a completed payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next payV2 answers; null puts back the default "6001". */
    public static void setNextResult(String resultStatus) {
        nextStatus = resultStatus == null ? "6001" : resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus;
        nextStatus = "6001";
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
