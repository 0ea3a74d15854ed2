package com.talrolor.model;

import java.io.Serializable;

/**
 * Status block of every reply: code 0 is success, msg the server's text.
 */
public class ResultStatusModel implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
