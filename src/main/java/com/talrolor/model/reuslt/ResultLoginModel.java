package com.talrolor.model.reuslt;

import com.talrolor.model.reuslt.data.LoginDataModel;

/**
 * The login reply: status plus its data.
 */
public class ResultLoginModel extends ResultModel {
    private LoginDataModel data;

    public LoginDataModel getData() {
        return data;
    }

    public void setData(LoginDataModel data) {
        this.data = data;
    }
}
