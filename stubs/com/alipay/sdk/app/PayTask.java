/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry), written
 * from activity/ConfirmOrderActivity and activity/WebPayActivity. This is billing: no Alipay app or
 * service is here, so every payment answers unpaid, as a user cancel (resultStatus 6001), in the
 * two forms the callers parse with alipay/PayResult: pay gives
 * "resultStatus={6001};memo={...};result={}", payV2 a map with the keys resultStatus, memo and
 * result. payInterceptorWithUrl takes over no page (returns false), so the page loads as it is.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String RESULT_USER_CANCELLED = "6001";
    private static final String MEMO_USER_CANCELLED = "用户取消";

    public PayTask(Activity activity) {
    }

    /**
     * This stub gives a fixed user-cancel answer, unlike the Alipay SDK, which carries out the
     * payment.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + RESULT_USER_CANCELLED + "};memo={" + MEMO_USER_CANCELLED + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", RESULT_USER_CANCELLED);
        result.put("memo", MEMO_USER_CANCELLED);
        result.put("result", "");
        return result;
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
