package com.dralania.student.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of an Alipay payment (PayTask.pay), a string of the form
 * resultStatus={9000};memo={...};result={...}. After parseResult, resultStatus holds the status text with its
 * code, e.g. "操作成功(9000)": only 9000 means paid; any other or missing code is not a success.
 */
public class Result {

    private static final Map<String, String> sResultStatus = new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "操作成功");
        sResultStatus.put("8000", "正在处理中");
        sResultStatus.put("4000", "订单支付失败");
        sResultStatus.put("6001", "用户中途取消");
        sResultStatus.put("6002", "网络连接出错");
    }

    private final String mResult;
    public String resultStatus;
    public String memo;
    public String result;

    public Result(String result) {
        this.mResult = result;
    }

    public void parseResult() {
        String code = getContent("resultStatus");
        String text = sResultStatus.get(code);
        resultStatus = (text != null ? text : "其他错误") + "(" + code + ")";
        memo = getContent("memo");
        result = getContent("result");
    }

    /** The content of result={...}, the signed order answer that is passed on to the server ("" when none). */
    public String getResult() {
        return getContent("result");
    }

    private String getContent(String key) {
        String prefix = key + "={";
        int start = mResult.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        int end = mResult.indexOf("};", start);
        if (end < 0) {
            end = mResult.lastIndexOf('}');
        }
        return end < start ? "" : mResult.substring(start, end);
    }
}
