package com.dralania.student.model;

import java.io.Serializable;

/**
 * The reply most Api calls parse: code, message and a ResultDataModel result. common, when the
 * server sends it, carries a dialog that MyGson passes on as event MyEventBusType.POP_DIALOG.
 */
public class ResultModel extends BaseResultModel<ResultDataModel> implements Serializable {

    public CommonModel common;

    /** Success flag of the geocoder replies (0 is success), which carry no code 1. */
    public int status;

    /**
     * The result under the name "data": the JS bridge moves the result here before it hands a
     * local (offline) class reply to a page.
     */
    public ResultDataModel data;

    public ResultDataModel getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
