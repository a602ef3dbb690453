/*
 * Holds the three fields of an Alipay pay result, parsed from the raw semicolon-separated string
 * or read from a key-value map. Any field that is not found stays null, and all three stay null on
 * empty or null input.
 */
package cn.bramevan.bramevan.ui.activities.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果。原始结果形如 resultStatus={9000};memo={…};result={…}，
 * resultStatus 9000 成功，8000 确认中，6001 取消。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each segment is matched by its key prefix. A later segment with the same key overwrites
        // an earlier one, and segments with unknown keys are skipped.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo=")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * Returns the text between the braces, so resultStatus={9000} gives 9000. A segment without
     * the braces, such as resultStatus=9000, gives null.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return null;
        }
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
