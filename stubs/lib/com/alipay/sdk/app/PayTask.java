// Stand-in for the Alipay SDK's PayTask (a billing service that cannot be reached here): no payment is
// ever made. payV2 answers "not paid" (resultStatus "6001", user cancelled) unless a test has set another
// answer with setNextResult, e.g. setNextResult("9000") to act as a completed payment. As Alipay does for a
// paid order, a "9000" answer first sends the order's notify_url the trade notice (out_trade_no,
// total_amount, trade_status=TRADE_SUCCESS), which is how the merchant's server learns of the payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static volatile String nextStatus = "6001";

    /**
     * The activity is ignored in this stub, unlike the Alipay SDK, which uses it to open its
     * payment page.
     */
    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next payV2 answers; null puts back the default "6001". */
    public static void setNextResult(String resultStatus) {
        nextStatus = resultStatus == null ? "6001" : resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus;
        nextStatus = "6001";
        if ("9000".equals(status)) {
            notifyMerchant(orderInfo);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        // The result string is always empty in this stub, even for "9000", unlike the Alipay SDK,
        // which returns the signed response JSON for a completed payment.
        result.put("result", "");
        return result;
    }

    private static void notifyMerchant(String orderInfo) {
        try {
            Map<String, String> order = new HashMap<String, String>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String biz = String.valueOf(order.get("biz_content"));
            String body = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(field(biz, "out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(field(biz, "total_amount"), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // the merchant's server is unreachable: the payment stands, its notice is lost
        }
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
