package com.talrolor.model.reuslt;

import com.talrolor.model.reuslt.data.LoginDataModel;

/**
 * The visitor registration reply: status plus its data.
 */
public class ResultVisitorModel extends ResultModel {
    private LoginDataModel data;

    public LoginDataModel getData() {
        return data;
    }

    public void setData(LoginDataModel data) {
        this.data = data;
    }
}
