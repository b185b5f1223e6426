package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.alipay.sdk.app.PayTask (the Alipay SDK is not served, and no payment can be
 * made here). payV2 ALWAYS answers UNPAID: resultStatus "6001" (用户中途取消), the way the real SDK
 * answers when the user leaves the payment page.
 * Only a test may make it answer otherwise, through its own call to {@link #setTestResult}; the
 * app never calls that method.
 * Like the real one, payV2 blocks, so callers run it off the main thread.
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
        if (status == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        } else {
            result.put("resultStatus", status);
            result.put("result", "");
            result.put("memo", "9000".equals(status) ? "" : "支付未完成");
        }
        return result;
    }

    /**
     * FOR TESTS ONLY (the app never calls it): the resultStatus that payV2 answers from now on,
     * e.g. "9000" for paid; null restores the default unpaid "6001".
     */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }
}
