/*
 * Serializable result wrapper that carries only a status object, which stays null until setStatus
 * is called.
 */
package com.talrolor.model.reuslt;

import com.talrolor.model.ResultStatusModel;

import java.io.Serializable;

public class ResultModel implements Serializable{
    private ResultStatusModel status;

    public ResultStatusModel getStatus() {
        return status;
    }

    public void setStatus(ResultStatusModel status) {
        this.status = status;
    }
}
