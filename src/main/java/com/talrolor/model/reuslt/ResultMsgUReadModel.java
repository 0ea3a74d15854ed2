package com.talrolor.model.reuslt;

import com.talrolor.model.reuslt.data.MsgUnReadDataModel;

/**
 * The unread message count reply: status plus its data.
 */
public class ResultMsgUReadModel extends ResultModel {
    private MsgUnReadDataModel data;

    public MsgUnReadDataModel getData() {
        return data;
    }

    public void setData(MsgUnReadDataModel data) {
        this.data = data;
    }
}
