package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Alipay's PayTask (a billing service, not rebuilt here): every payment answers unpaid. */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        // 6001: the user cancelled the payment.
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
