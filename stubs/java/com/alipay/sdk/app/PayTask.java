package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for com.alipay.sdk.app.PayTask (the Alipay SDK is not served, and no payment can be
 * made here). payV2 ALWAYS answers UNPAID: resultStatus "6001" (用户中途取消), the way the real SDK
 * answers when the user leaves the payment page.
 * Only a test may make it answer otherwise, through its own call to {@link #setTestResult}; the
 * app never calls that method.
 * Like the real one, payV2 blocks, so callers run it off the main thread; and as the real payment
 * service does, a paid answer first posts the trade to the order string's notify_url (the
 * merchant's server), so the server marks the deal paid.
 */
public class PayTask {

    /** Set by tests only; null means the unpaid answer. */
    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return the result map the callers read: "resultStatus" ("9000" paid, "6001" cancelled,
     * "4000" failed, ...), "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus;
        // The activity and showLoading are ignored here; the real payV2 shows its payment screen
        // over that activity.
        if (status == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        } else {
            result.put("resultStatus", status);
            result.put("result", "");
            result.put("memo", "9000".equals(status) ? "" : "支付未完成");
            if ("9000".equals(status)) {
                notifyMerchant(orderInfo);
            }
        }
        return result;
    }

    /** Posts trade_status TRADE_SUCCESS for the order string's out_trade_no to its notify_url. */
    private static void notifyMerchant(String orderInfo) {
        try {
            Map<String, String> params = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            JSONObject biz = JSON.parseObject(params.get("biz_content"));
            String form = "notify_type=trade_status_sync&trade_status=TRADE_SUCCESS"
                    + "&app_id=" + URLEncoder.encode(String.valueOf(params.get("app_id")), "UTF-8")
                    + "&out_trade_no=" + URLEncoder.encode(biz.getString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.getString("total_amount"), "UTF-8")
                    + "&trade_no=" + System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) new URL(params.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FOR TESTS ONLY (the app never calls it): the resultStatus that payV2 answers from now on,
     * e.g. "9000" for paid; null restores the default unpaid "6001".
     */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }
}
