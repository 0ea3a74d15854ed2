package com.talrolor.model.reuslt;

import com.talrolor.model.reuslt.data.ActivityDataModel;

/**
 * The activity list reply.
 */
public class ResultActivityModel extends ResultModel {
    private ActivityDataModel data;

    public ActivityDataModel getData() {
        return data;
    }

    public void setData(ActivityDataModel data) {
        this.data = data;
    }

}
