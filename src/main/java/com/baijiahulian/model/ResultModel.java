package com.baijiahulian.model;

import java.io.Serializable;

/**
 * The reply of the news API: code (1 is success), message, and the result.
 */
public class ResultModel implements Serializable {
    public int code;
    public String message;
    public ResultDataModel result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultDataModel getResult() {
        return result;
    }

    public void setResult(ResultDataModel result) {
        this.result = result;
    }
}
