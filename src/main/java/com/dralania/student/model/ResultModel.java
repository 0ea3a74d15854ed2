package com.dralania.student.model;

import java.io.Serializable;

/**
 * The reply most Api calls parse: code, message and a ResultDataModel result. common, when the
 * server sends it, carries a dialog that MyGson passes on as event 1007.
 */
public class ResultModel extends BaseResultModel<ResultDataModel> implements Serializable {

    public CommonModel common;

    public ResultDataModel getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
