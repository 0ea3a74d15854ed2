package com.talrolor.model.reuslt;

import com.talrolor.model.my.UserModel;

/**
 * The user detail reply: status plus its data.
 */
public class ResultUserDetailModel extends ResultModel {
    private UserModel data;

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }
}
