package com.my.game.sdk.plugin.ext.pay;

import android.text.TextUtils;

/**
 * Reads the result that PayTask.pay returns, "resultStatus={9000};memo={...};result={...}".
 */
public class AliPayResult {
    private static final String RESULT_STATUS = "resultStatus=";
    private static final String STATUS_PAID = "9000";
    private static final String STATUS_CANCELLED = "6001";

    private String resultStatus = "";

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith(RESULT_STATUS)) {
                resultStatus = part.substring(RESULT_STATUS.length()).replace("{", "").replace("}", "");
            }
        }
    }

    /**
     * "&lt;status&gt; &lt;message&gt;" for AliPayHandler: "1 支付成功" paid, "2 支付取消" cancelled by
     * the user, "3 支付失败" for any other status.
     */
    public String parseResult() {
        if (STATUS_PAID.equals(resultStatus)) {
            return "1 支付成功";
        } else if (STATUS_CANCELLED.equals(resultStatus)) {
            return "2 支付取消";
        }
        return "3 支付失败";
    }
}
